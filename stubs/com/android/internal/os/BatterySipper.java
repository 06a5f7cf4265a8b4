// Stand-in for the framework's battery usage entry (com.android.internal.os.BatterySipper, gone from android-all 15; the device's battery stats service fills it).
package com.android.internal.os;

import android.os.BatteryStats;

public class BatterySipper {

    public enum DrainType {
        AMBIENT_DISPLAY, APP, BLUETOOTH, CAMERA, CELL, FLASHLIGHT, IDLE, MEMORY, OVERCOUNTED, PHONE,
        SCREEN, UNACCOUNTED, USER, WIFI
    }

    public DrainType drainType;
    public BatteryStats.Uid uidObj;
    public int userId;

    public double totalPowerMah;
    public double usagePowerMah;
    public double cpuPowerMah;
    public double wifiPowerMah;
    public double gpsPowerMah;
    public double sensorPowerMah;
    public double cameraPowerMah;
    public double flashlightPowerMah;
    public double bluetoothPowerMah;
    public double mobileRadioPowerMah;
    public double wakeLockPowerMah;
    public double audioPowerMah;
    public double videoPowerMah;

    public long usageTimeMs;
    public long cpuTimeMs;
    public long cpuFgTimeMs;
    public long gpsTimeMs;
    public long wifiRunningTimeMs;
    public long wakeLockTimeMs;
    public long cameraTimeMs;
    public long flashlightTimeMs;
    public long bluetoothRunningTimeMs;
    public long audioTimeMs;
    public long videoTimeMs;

    public BatterySipper(DrainType drainType, BatteryStats.Uid uid, double value) {
        this.drainType = drainType;
        this.uidObj = uid;
        this.totalPowerMah = value;
    }

    public int getUid() {
        return uidObj == null ? 0 : uidObj.getUid();
    }

    /**
     * Adds the other entry's counters to this one.
     */
    public void add(BatterySipper other) {
        totalPowerMah += other.totalPowerMah;
        usagePowerMah += other.usagePowerMah;
        cpuPowerMah += other.cpuPowerMah;
        wifiPowerMah += other.wifiPowerMah;
        gpsPowerMah += other.gpsPowerMah;
        sensorPowerMah += other.sensorPowerMah;
        cameraPowerMah += other.cameraPowerMah;
        flashlightPowerMah += other.flashlightPowerMah;
        bluetoothPowerMah += other.bluetoothPowerMah;
        mobileRadioPowerMah += other.mobileRadioPowerMah;
        wakeLockPowerMah += other.wakeLockPowerMah;
        audioPowerMah += other.audioPowerMah;
        videoPowerMah += other.videoPowerMah;
        usageTimeMs += other.usageTimeMs;
        cpuTimeMs += other.cpuTimeMs;
        cpuFgTimeMs += other.cpuFgTimeMs;
        gpsTimeMs += other.gpsTimeMs;
        wifiRunningTimeMs += other.wifiRunningTimeMs;
        wakeLockTimeMs += other.wakeLockTimeMs;
        cameraTimeMs += other.cameraTimeMs;
        flashlightTimeMs += other.flashlightTimeMs;
        bluetoothRunningTimeMs += other.bluetoothRunningTimeMs;
        audioTimeMs += other.audioTimeMs;
        videoTimeMs += other.videoTimeMs;
    }
}
