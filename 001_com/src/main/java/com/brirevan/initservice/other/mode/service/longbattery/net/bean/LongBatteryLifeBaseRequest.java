/*
 * Request body for long-battery calls, carrying a watch id, the battery level at shutdown and a
 * shutdown location switch value.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean</p>
 * <p><b>说明：</b>描述长续航请求实体类
 *
 */
public class LongBatteryLifeBaseRequest {

  /**
   * The same shutdownBattery and shutdownLocationSwitch pair appears in WatchRemainingBattery,
   * which adds the current battery and a creation time. A change to one pair usually needs
   * checking in the other.
   */
  private int shutdownBattery;
  private int shutdownLocationSwitch;
  private String watchId;

  public String getWatchId() {
    return watchId;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }

  public int getShutdownBattery() {
    return shutdownBattery;
  }

  public void setShutdownBattery(int shutdownBattery) {
    this.shutdownBattery = shutdownBattery;
  }

  public int getShutdownLocationSwitch() {
    return shutdownLocationSwitch;
  }

  public void setShutdownLocationSwitch(int shutdownLocationSwitch) {
    this.shutdownLocationSwitch = shutdownLocationSwitch;
  }

  @Override
  public String toString() {
    return "LongBatteryLifeBaseRequest{" +
        "watchId='" + watchId + '\'' +
        ", shutdownBattery=" + shutdownBattery +
        ", shutdownLocationSwitch=" + shutdownLocationSwitch +
        '}';
  }
}
