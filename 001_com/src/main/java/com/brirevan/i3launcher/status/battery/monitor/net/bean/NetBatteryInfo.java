/*
 * Mutable per-app entry in the details list of NetAppBatteryInfoBean, pairing a package and
 * display name with two int durations and a float ratio. It has a getter and a setter per field
 * and does no checks.
 */
package com.brirevan.i3launcher.status.battery.monitor.net.bean;

public class NetBatteryInfo {

    private String appPackage;
    private String appName;
    private int usedTime;
    private int backTime;
    /**
     * Float, while the two durations are ints; no range is enforced, so any value the caller sets
     * is kept.
     */
    private float ratio;

    @Override
    public String toString() {
        // The prefix is "AppBatteryInfo", not the class name, so log lines for this type show
        // under that label.
        return "AppBatteryInfo{" +
                "appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", usedTime=" + usedTime +
                ", backTime=" + backTime +
                ", ratio=" + ratio +
                '}';
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getBackTime() {
        return backTime;
    }

    public void setBackTime(int backTime) {
        this.backTime = backTime;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
