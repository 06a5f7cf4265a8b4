/*
 * ORMLite entity mapped to the dial table, where each instance is one row: the id is generated and
 * every other annotated field is persisted as a column. Key offers string names for building
 * queries and DialType offers int codes. The accessors only read and write fields, and
 * Serializable lets a row object be passed whole wherever Java serialization is used.
 */
package com.brirevan.clockwidget.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "dial")
public class DbDial implements Serializable {

  /**
   * Most of these strings equal field names below, which ORMLite uses as column names when an
   * annotation gives none.
   */
  public interface Key {

    String TIME_STAMP = "timeStamp";
    String CLOCK_SOURCE = "sourceName";
    String CLOCK_TYPE = "clockType";
    String USING = "using";
    String PHOTO_ID = "photoId";
  }

  /**
   * The codes skip 5 and 6, so check a value against these names rather than assuming a continuous
   * range.
   */
  public interface DialType {

    int INNER = 1;
    int PHOTO = 2;
    int MULTI_PHOTO = 3;
    int TITLE = 4;
    int WALLPAPER = 7;
  }

  /**
   * ORMLite fills this in from the database when the row is created, so it reads 0 on a new object
   * until then.
   */
  @DatabaseField(generatedId = true)
  private int id;
  /**
   * Unique index: creating a second row whose sourceName is already in the table fails with a
   * constraint error.
   */
  @DatabaseField(uniqueIndex = true)
  private String sourceName;
  @DatabaseField
  private long timestamp;
  @DatabaseField
  private int clockType;
  @DatabaseField
  private String dialName;//表盘名字
  @DatabaseField
  private boolean using;
  @DatabaseField
  private String photoId;
  @DatabaseField
  private String mobileId;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public int getClockType() {
    return clockType;
  }

  public void setClockType(int clockType) {
    this.clockType = clockType;
  }

  public String getDialName() {
    return dialName;
  }

  public void setDialName(String dialName) {
    this.dialName = dialName;
  }

  public boolean isUsing() {
    return using;
  }

  public void setUsing(boolean using) {
    this.using = using;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getPhotoId() {
    return photoId;
  }

  public void setPhotoId(String photoId) {
    this.photoId = photoId;
  }

  public String getMobileId() {
    return mobileId;
  }

  public void setMobileId(String mobileId) {
    this.mobileId = mobileId;
  }

  @Override
  public String toString() {
    return "DbDial{" +
        "id=" + id +
        ", sourceName='" + sourceName + '\'' +
        ", timestamp=" + timestamp +
        ", clockType=" + clockType +
        ", dialName='" + dialName + '\'' +
        ", using=" + using +
        ", photoId='" + photoId + '\'' +
        ", mobileId='" + mobileId + '\'' +
        '}';
  }
}
