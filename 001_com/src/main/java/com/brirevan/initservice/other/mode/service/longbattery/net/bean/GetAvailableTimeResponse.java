/*
 * Holds a watch id and the estimated available time returned for long-battery mode, with plain
 * accessors and a toString that prints both.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean
 * <p><b>说明：</b>描述获取预估续航返回的实体类
 *
 */
public class GetAvailableTimeResponse {

  /**
   * Defaults to 0 when it is never set, as every int in these beans does.
   */
  private int longBatteryAvailableTime;
  private String watchId;

  public String getWatchId() {
    return watchId;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }

  public int getLongBatteryAvailableTime() {
    return longBatteryAvailableTime;
  }

  public void setLongBatteryAvailableTime(int longBatteryAvailableTime) {
    this.longBatteryAvailableTime = longBatteryAvailableTime;
  }

  @Override
  public String toString() {
    return "GetAvailableTimeResponse{" +
        "watchId='" + watchId + '\'' +
        ", longBatteryAvailableTime=" + longBatteryAvailableTime +
        '}';
  }
}
