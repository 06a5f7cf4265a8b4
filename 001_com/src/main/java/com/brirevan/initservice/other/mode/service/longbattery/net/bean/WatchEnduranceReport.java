/*
 * Carries a watch id and a watch endurance type code for a report, with setters and getters only
 * and no toString.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean</p>
 * <p><b>说明：</b>描述手表续航上报描述类
 *
 */
public class WatchEnduranceReport {

  private int watchEnduranceType;
  private String watchId;

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }

  public void setWatchEnduranceType(int watchEnduranceType) {
    this.watchEnduranceType = watchEnduranceType;
  }

  public String getWatchId() {
    return watchId;
  }

  public int getWatchEnduranceType() {
    return watchEnduranceType;
  }
}
