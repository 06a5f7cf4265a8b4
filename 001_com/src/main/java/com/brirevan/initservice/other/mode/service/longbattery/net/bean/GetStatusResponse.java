/*
 * Holds a watch id and two endurance type codes returned by a status query.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean</p>
 * <p><b>说明：</b>描述获取状态返回实体类</p>
 *
 */
public class GetStatusResponse {

  private int enduranceType;
  private int watchEnduranceType;
  private String watchId;

  public String getWatchId() {
    return watchId;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }

  public int getEnduranceType() {
    return enduranceType;
  }

  public void setEnduranceType(int enduranceType) {
    this.enduranceType = enduranceType;
  }

  /**
   * Has a getter but no setter, so it stays 0 unless the field is set by something other than
   * these methods. toString does not print it.
   */
  public int getWatchEnduranceType() {
    return watchEnduranceType;
  }

  @Override
  public String toString() {
    return "GetStatusResponse{" +
        "watchId='" + watchId + '\'' +
        ", enduranceType=" + enduranceType +
        '}';
  }
}
