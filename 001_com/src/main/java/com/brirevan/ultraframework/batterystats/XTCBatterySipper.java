package com.brirevan.ultraframework.batterystats;

import android.os.BatteryStats;

import com.android.internal.os.BatterySipper;

/**
 * 耗电项：包装系统的BatterySipper，按耗电量从大到小排序
 */
public class XTCBatterySipper implements Comparable<XTCBatterySipper> {

    private final BatterySipper mSipper;
    private double mPercentOfTotal;

    public XTCBatterySipper(BatterySipper sipper) {
        mSipper = sipper;
    }

    public BatteryStats.Uid getBatteryStatsUid() {
        return mSipper.uidObj;
    }

    public int getUid() {
        return mSipper.getUid();
    }

    public int getUserId() {
        return mSipper.userId;
    }

    /**
     * 耗电类型名，如"APP"、"SCREEN"
     */
    public String getDrainType() {
        return mSipper.drainType.name();
    }

    /**
     * 占列表总耗电的百分比
     */
    public void computePercentOfTotal(double totalPower) {
        mPercentOfTotal = totalPower == 0 ? 0 : mSipper.totalPowerMah / totalPower * 100;
    }

    public double getTotalPowerMah() {
        return mSipper.totalPowerMah;
    }

    public double getUsagePowerMah() {
        return mSipper.usagePowerMah;
    }

    public double getCpuPowerMah() {
        return mSipper.cpuPowerMah;
    }

    public double getWifiPowerMah() {
        return mSipper.wifiPowerMah;
    }

    public double getGpsPowerMah() {
        return mSipper.gpsPowerMah;
    }

    public double getSensorPowerMah() {
        return mSipper.sensorPowerMah;
    }

    public double getCameraPowerMah() {
        return mSipper.cameraPowerMah;
    }

    public double getFlashlightPowerMah() {
        return mSipper.flashlightPowerMah;
    }

    public double getBluetoothPowerMah() {
        return mSipper.bluetoothPowerMah;
    }

    public double getMobileRadioPowerMah() {
        return mSipper.mobileRadioPowerMah;
    }

    public double getWakeLockPowerMah() {
        return mSipper.wakeLockPowerMah;
    }

    public double getAudioPowerMah() {
        return mSipper.audioPowerMah;
    }

    public double getVideoPowerMah() {
        return mSipper.videoPowerMah;
    }

    public long getUsageTimeMs() {
        return mSipper.usageTimeMs;
    }

    public long getCpuTimeMs() {
        return mSipper.cpuTimeMs;
    }

    public long getCpuFgTimeMs() {
        return mSipper.cpuFgTimeMs;
    }

    public long getGpsTimeMs() {
        return mSipper.gpsTimeMs;
    }

    public long getWifiRunningTimeMs() {
        return mSipper.wifiRunningTimeMs;
    }

    public long getWakeLockTimeMs() {
        return mSipper.wakeLockTimeMs;
    }

    public long getCameraTimeMs() {
        return mSipper.cameraTimeMs;
    }

    public long getFlashlightTimeMs() {
        return mSipper.flashlightTimeMs;
    }

    public long getBluetoothRunningTimeMs() {
        return mSipper.bluetoothRunningTimeMs;
    }

    public long getAudioTimeMs() {
        return mSipper.audioTimeMs;
    }

    public long getVideoTimeMs() {
        return mSipper.videoTimeMs;
    }

    @Override
    public int compareTo(XTCBatterySipper other) {
        return Double.compare(other.getTotalPowerMah(), getTotalPowerMah());
    }
}
