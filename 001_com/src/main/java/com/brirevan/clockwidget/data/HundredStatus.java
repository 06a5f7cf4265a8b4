/*
 * Holds a usage record of a source name, an image id and a use time, read and written directly.
 * The strings start null and useTime starts at 0 until set.
 */
package com.brirevan.clockwidget.data;

/**
 * desc: 100n次状态
 */
public class HundredStatus {


  /**
   * 表盘id
   */
  private String sourceName;

  /**
   * 图片id
   */
  private String imageId;

  /**
   * 使用时长
   */
  private long useTime;


  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public String getImageId() {
    return imageId;
  }

  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  public long getUseTime() {
    return useTime;
  }

  public void setUseTime(long useTime) {
    this.useTime = useTime;
  }

  @Override
  public String toString() {
    // Quotes both strings, so an unset sourceName prints as 'null'.
    return "HundredStatus{" +
        "sourceName='" + sourceName + '\'' +
        ", imageId='" + imageId + '\'' +
        ", useTime=" + useTime +
        '}';
  }
}
