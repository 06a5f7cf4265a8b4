/*
 * Carries one watch's auto-mode setting: a watch id, an endurance type, an auto switch value and a
 * threshold, each set and read without checks.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean</p>
 * <p><b>说明：</b>描述自动模式设置的实体类</p>
 *
 */
public class AutoModeSettingBean {

  /**
   * LongBatteryServiceImpl reads autoSwitch and threshold from this bean after a successful sync
   * and hands each to its presenter to save. watchId and enduranceType show up only in toString
   * there.
   */
  private int autoSwitch;
  private int enduranceType;
  private int threshold;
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

  public int getAutoSwitch() {
    return autoSwitch;
  }

  public void setAutoSwitch(int autoSwitch) {
    this.autoSwitch = autoSwitch;
  }

  public int getThreshold() {
    return threshold;
  }

  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  @Override
  public String toString() {
    return "AutoModeSettingBean{" +
        "watchId='" + watchId + '\'' +
        ", enduranceType=" + enduranceType +
        ", autoSwitch=" + autoSwitch +
        ", threshold=" + threshold +
        '}';
  }
}
