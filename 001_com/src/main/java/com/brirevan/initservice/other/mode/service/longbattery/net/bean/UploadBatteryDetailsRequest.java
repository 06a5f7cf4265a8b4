/*
 * Bundles a list of stored battery consumption records with one remaining-battery snapshot, so
 * both travel in a single upload.
 */
package com.brirevan.initservice.other.mode.service.longbattery.net.bean;

import com.brirevan.initservice.other.mode.service.longbattery.DbBatteryDetail;

import java.util.List;

/**
 * <p><b>包名：</b>com.brirevan.initservice.other.mode.service.longbattery.net.bean</p>
 * <p><b>说明：</b>描述上传电量明细的实体类</p>
 *
 */
public class UploadBatteryDetailsRequest {

  /**
   * The setter stores the list reference as given, so later changes to that list show up in this
   * request.
   */
  private List<DbBatteryDetail> batteryConsumptionList;
  private WatchRemainingBattery watchRemainingBattery;

  public WatchRemainingBattery getWatchRemainingBattery() {
    return watchRemainingBattery;
  }

  public void setWatchRemainingBattery(WatchRemainingBattery watchRemainingBattery) {
    this.watchRemainingBattery = watchRemainingBattery;
  }

  public List<DbBatteryDetail> getBatteryConsumptionList() {
    return batteryConsumptionList;
  }

  public void setBatteryConsumptionList(List<DbBatteryDetail> batteryConsumptionList) {
    this.batteryConsumptionList = batteryConsumptionList;
  }

  @Override
  public String toString() {
    // Appends the list's own string form, so the result grows with the number of records.
    return "UploadBatteryDetailsRequest{" +
        "watchRemainingBattery=" + watchRemainingBattery +
        ", batteryConsumptionList=" + batteryConsumptionList +
        '}';
  }
}
