package com.brirevan.i3launcher.status.battery.monitor.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用耗电明细（按耗电来源）
 */
@DatabaseTable(tableName = "battery_sipper")
public class DbBatterySipper {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private int uid;
    @DatabaseField
    private int userId;
    @DatabaseField
    private String drainType;
    @DatabaseField
    private double totalPowerMah;
    @DatabaseField
    private double usagePowerMah;
    @DatabaseField
    private long usageTimeMs;
    @DatabaseField
    private double cpuPowerMah;
    @DatabaseField
    private long cpuTimeMs;
    @DatabaseField
    private long cpuFgTimeMs;
    @DatabaseField
    private double wakeLockPowerMah;
    @DatabaseField
    private long wakeLockTimeMs;
    @DatabaseField
    private double gpsPowerMah;
    @DatabaseField
    private long gpsTimeMs;
    @DatabaseField
    private double sensorPowerMah;
    @DatabaseField
    private double wifiPowerMah;
    @DatabaseField
    private long wifiRunningTimeMs;
    @DatabaseField
    private double mobileRadioPowerMah;
    @DatabaseField
    private double audioPowerMah;
    @DatabaseField
    private long audioTimeMs;
    @DatabaseField
    private double videoPowerMah;
    @DatabaseField
    private long videoTimeMs;
    @DatabaseField
    private double cameraPowerMah;
    @DatabaseField
    private long cameraTimeMs;
    @DatabaseField
    private double flashlightPowerMah;
    @DatabaseField
    private long flashlightTimeMs;
    @DatabaseField
    private double bluetoothPowerMah;
    @DatabaseField
    private long bluetoothRunningTimeMs;
    @DatabaseField
    private long fgTimeMs;
    @DatabaseField
    private long bgTimeMs;

    public Integer getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUid() {
        return uid;
    }

    public String getDrainType() {
        return drainType;
    }

    public double getTotalPowerMah() {
        return totalPowerMah;
    }

    public double getUsagePowerMah() {
        return usagePowerMah;
    }

    public long getUsageTimeMs() {
        return usageTimeMs;
    }

    public double getCpuPowerMah() {
        return cpuPowerMah;
    }

    public long getCpuTimeMs() {
        return cpuTimeMs;
    }

    public long getCpuFgTimeMs() {
        return cpuFgTimeMs;
    }

    public double getWakeLockPowerMah() {
        return wakeLockPowerMah;
    }

    public long getWakeLockTimeMs() {
        return wakeLockTimeMs;
    }

    public double getGpsPowerMah() {
        return gpsPowerMah;
    }

    public long getGpsTimeMs() {
        return gpsTimeMs;
    }

    public double getSensorPowerMah() {
        return sensorPowerMah;
    }

    public double getWifiPowerMah() {
        return wifiPowerMah;
    }

    public long getWifiRunningTimeMs() {
        return wifiRunningTimeMs;
    }

    public double getMobileRadioPowerMah() {
        return mobileRadioPowerMah;
    }

    public double getAudioPowerMah() {
        return audioPowerMah;
    }

    public long getAudioTimeMs() {
        return audioTimeMs;
    }

    public double getVideoPowerMah() {
        return videoPowerMah;
    }

    public long getVideoTimeMs() {
        return videoTimeMs;
    }

    public double getCameraPowerMah() {
        return cameraPowerMah;
    }

    public long getCameraTimeMs() {
        return cameraTimeMs;
    }

    public double getFlashlightPowerMah() {
        return flashlightPowerMah;
    }

    public long getFlashlightTimeMs() {
        return flashlightTimeMs;
    }

    public double getBluetoothPowerMah() {
        return bluetoothPowerMah;
    }

    public long getBluetoothRunningTimeMs() {
        return bluetoothRunningTimeMs;
    }

    public long getFgTimeMs() {
        return fgTimeMs;
    }

    public void setFgTimeMs(long fgTimeMs) {
        this.fgTimeMs = fgTimeMs;
    }

    public long getBgTimeMs() {
        return bgTimeMs;
    }

    public void setBgTimeMs(long bgTimeMs) {
        this.bgTimeMs = bgTimeMs;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setDrainType(String drainType) {
        this.drainType = drainType;
    }

    public void setTotalPowerMah(double totalPowerMah) {
        this.totalPowerMah = totalPowerMah;
    }

    public void setUsagePowerMah(double usagePowerMah) {
        this.usagePowerMah = usagePowerMah;
    }

    public void setUsageTimeMs(long usageTimeMs) {
        this.usageTimeMs = usageTimeMs;
    }

    public void setCpuPowerMah(double cpuPowerMah) {
        this.cpuPowerMah = cpuPowerMah;
    }

    public void setCpuTimeMs(long cpuTimeMs) {
        this.cpuTimeMs = cpuTimeMs;
    }

    public void setCpuFgTimeMs(long cpuFgTimeMs) {
        this.cpuFgTimeMs = cpuFgTimeMs;
    }

    public void setWakeLockPowerMah(double wakeLockPowerMah) {
        this.wakeLockPowerMah = wakeLockPowerMah;
    }

    public void setWakeLockTimeMs(long wakeLockTimeMs) {
        this.wakeLockTimeMs = wakeLockTimeMs;
    }

    public void setGpsPowerMah(double gpsPowerMah) {
        this.gpsPowerMah = gpsPowerMah;
    }

    public void setGpsTimeMs(long gpsTimeMs) {
        this.gpsTimeMs = gpsTimeMs;
    }

    public void setSensorPowerMah(double sensorPowerMah) {
        this.sensorPowerMah = sensorPowerMah;
    }

    public void setWifiPowerMah(double wifiPowerMah) {
        this.wifiPowerMah = wifiPowerMah;
    }

    public void setWifiRunningTimeMs(long wifiRunningTimeMs) {
        this.wifiRunningTimeMs = wifiRunningTimeMs;
    }

    public void setMobileRadioPowerMah(double mobileRadioPowerMah) {
        this.mobileRadioPowerMah = mobileRadioPowerMah;
    }

    public void setAudioPowerMah(double audioPowerMah) {
        this.audioPowerMah = audioPowerMah;
    }

    public void setAudioTimeMs(long audioTimeMs) {
        this.audioTimeMs = audioTimeMs;
    }

    public void setVideoPowerMah(double videoPowerMah) {
        this.videoPowerMah = videoPowerMah;
    }

    public void setVideoTimeMs(long videoTimeMs) {
        this.videoTimeMs = videoTimeMs;
    }

    public void setCameraPowerMah(double cameraPowerMah) {
        this.cameraPowerMah = cameraPowerMah;
    }

    public void setCameraTimeMs(long cameraTimeMs) {
        this.cameraTimeMs = cameraTimeMs;
    }

    public void setFlashlightPowerMah(double flashlightPowerMah) {
        this.flashlightPowerMah = flashlightPowerMah;
    }

    public void setFlashlightTimeMs(long flashlightTimeMs) {
        this.flashlightTimeMs = flashlightTimeMs;
    }

    public void setBluetoothPowerMah(double bluetoothPowerMah) {
        this.bluetoothPowerMah = bluetoothPowerMah;
    }

    public void setBluetoothRunningTimeMs(long bluetoothRunningTimeMs) {
        this.bluetoothRunningTimeMs = bluetoothRunningTimeMs;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DbBatterySipper{" + "id=" + id + ", " + "packageName=" + packageName + ", " + "uid=" + uid + ", " + "drainType=" + drainType + ", " + "totalPowerMah=" + totalPowerMah + ", " + "usagePowerMah=" + usagePowerMah + ", " + "usageTimeMs=" + usageTimeMs + ", " + "cpuPowerMah=" + cpuPowerMah + ", " + "cpuTimeMs=" + cpuTimeMs + ", " + "cpuFgTimeMs=" + cpuFgTimeMs + ", " + "wakeLockPowerMah=" + wakeLockPowerMah + ", " + "wakeLockTimeMs=" + wakeLockTimeMs + ", " + "gpsPowerMah=" + gpsPowerMah + ", " + "gpsTimeMs=" + gpsTimeMs + ", " + "sensorPowerMah=" + sensorPowerMah + ", " + "wifiPowerMah=" + wifiPowerMah + ", " + "wifiRunningTimeMs=" + wifiRunningTimeMs + ", " + "mobileRadioPowerMah=" + mobileRadioPowerMah + ", " + "audioPowerMah=" + audioPowerMah + ", " + "audioTimeMs=" + audioTimeMs + ", " + "videoPowerMah=" + videoPowerMah + ", " + "videoTimeMs=" + videoTimeMs + ", " + "cameraPowerMah=" + cameraPowerMah + ", " + "cameraTimeMs=" + cameraTimeMs + ", " + "flashlightPowerMah=" + flashlightPowerMah + ", " + "flashlightTimeMs=" + flashlightTimeMs + ", " + "bluetoothPowerMah=" + bluetoothPowerMah + ", " + "bluetoothRunningTimeMs=" + bluetoothRunningTimeMs + ", " + "fgTimeMs=" + fgTimeMs + ", " + "bgTimeMs=" + bgTimeMs + "}";
    }
}
