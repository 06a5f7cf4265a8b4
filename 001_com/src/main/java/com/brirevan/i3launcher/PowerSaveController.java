package com.brirevan.i3launcher;

import rx.Observable;

/**
 * 电量与省电相关的上报和控制（由initservice的BatteryServiceImpl实现）
 */
public interface PowerSaveController {

    boolean putBattery(int batteryPercent);

    Observable<String> putPowerSaveBattery(int batteryPercent);

    boolean chargingLocation();

    boolean endChargeingLocation();

    void setWatchLowPower(boolean show, int level, boolean isCharge, Runnable runnable);

    void openPowerSave(int value, boolean isCharge, Runnable runnable);

    void closePowerSave(int value);

    boolean getPowerSaveMode();
}
