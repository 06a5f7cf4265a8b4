/*
 * Mutable holder for a rank record: a dan id, a season id with its name and its start and end
 * times, and a vit count, each set and read through plain accessors. Nothing is checked, so unset
 * ints and longs read as 0 and seasonName as null.
 */
package com.brirevan.clockwidget.data;

public class CurrentRankInfo {
  private int danId;
  private int seasonId;
  /**
   * Both season times are stored as given with no unit conversion, so a season span is
   * seasonEndTime minus seasonStartTime, e.g. 2000 - 500 = 1500 in whatever unit the caller
   * supplied.
   */
  private long seasonEndTime;
  private long seasonStartTime;
  private String seasonName;
  private int vit;

  public int getDanId() {
    return danId;
  }

  public void setDanId(int danId) {
    this.danId = danId;
  }

  public int getSeasonId() {
    return seasonId;
  }

  public void setSeasonId(int seasonId) {
    this.seasonId = seasonId;
  }

  public long getSeasonEndTime() {
    return seasonEndTime;
  }

  public void setSeasonEndTime(long seasonEndTime) {
    this.seasonEndTime = seasonEndTime;
  }

  public long getSeasonStartTime() {
    return seasonStartTime;
  }

  public void setSeasonStartTime(long seasonStartTime) {
    this.seasonStartTime = seasonStartTime;
  }

  public String getSeasonName() {
    return seasonName;
  }

  public void setSeasonName(String seasonName) {
    this.seasonName = seasonName;
  }

  public int getVit() {
    return vit;
  }

  public void setVit(int vit) {
    this.vit = vit;
  }

  @Override
  public String toString() {
    return "CurrentRankInfo{" +
        "danId=" + danId +
        ", seasonId=" + seasonId +
        ", seasonEndTime='" + seasonEndTime + '\'' +
        ", seasonStartTime='" + seasonStartTime + '\'' +
        ", seasonName='" + seasonName + '\'' +
        ", vit=" + vit +
        '}';
  }
}
