/*
 * Holds three integers for a shutdown location setup: the battery level at shutdown, a duration
 * and a restart time, with plain accessors and no range checks.
 */
package com.brirevan.initservice.other.mode.service.longbattery.data.bean;

public class ShutDownLocationParam {

  private static final String TAG = "ShutDownLocationParam";

  /**
   * The fields keep underscored names, while the accessors and toString label them in camelCase.
   */
  private int duration;
  private int restart_time;
  private int shutdown_battery;

  public int getShutdownBattery() {
    return shutdown_battery;
  }

  public void setShutdownBattery(int shutdown_battery) {
    this.shutdown_battery = shutdown_battery;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getRestartTime() {
    return restart_time;
  }

  public void setRestartTime(int restart_time) {
    this.restart_time = restart_time;
  }

  @Override
  public String toString() {
    return "ShutDownLocationParam{" +
        "shutdownBattery=" + shutdown_battery +
        ", duration=" + duration +
        ", restartTime=" + restart_time +
        '}';
  }
}
