/*
 * Snapshot of one watch's battery for upload: current level, creation time, shutdown battery level
 * and shutdown location switch.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean</p>
 * <p><b>说明：</b>描述手表剩余电量上传实体类</p>
 *
 */
public class WatchRemainingBattery {

  private int battery;
  /**
   * The only long field here. toString prints it as a raw number with no formatting.
   */
  private long createTime;
  /**
   * Mirrors the shutdownBattery and shutdownLocationSwitch pair in LongBatteryLifeBaseRequest.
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

  public int getBattery() {
    return battery;
  }

  public void setBattery(int battery) {
    this.battery = battery;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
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
    return "WatchRemainingBattery{" +
        "watchId='" + watchId + '\'' +
        ", battery=" + battery +
        ", createTime=" + createTime +
        ", shutdownBattery=" + shutdownBattery +
        ", shutdownLocationSwitch=" + shutdownLocationSwitch +
        '}';
  }
}
