/*
 * Holds three settings, two boolean flags and an end time, each read and written directly with no
 * checks; a new object starts with both flags false and endTime 0.
 */
package com.brirevan.clockwidget.data;

/**
 * desc: 100n次配置信息
 */
public class HundredDial {


  private boolean tomorrowDownload;

  private boolean changeEnd;

  /**
   * endTime is a plain long, and no unit conversion or range check is done on it here.
   */
  private long endTime;

  public boolean isTomorrowDownload() {
    return tomorrowDownload;
  }

  public void setTomorrowDownload(boolean tomorrowDownload) {
    this.tomorrowDownload = tomorrowDownload;
  }

  public boolean isChangeEnd() {
    return changeEnd;
  }

  public void setChangeEnd(boolean changeEnd) {
    this.changeEnd = changeEnd;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  @Override
  public String toString() {
    return "HundredDial{" +
        "tomorrowDownload=" + tomorrowDownload +
        ", changeEnd=" + changeEnd +
        ", endTime=" + endTime +
        '}';
  }
}
