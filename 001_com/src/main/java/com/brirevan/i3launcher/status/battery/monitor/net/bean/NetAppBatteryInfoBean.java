/*
 * Mutable data holder for one battery report sent as the body of the upload call: a device id, the
 * current level, a per-app detail list, a trend history and the last reading. It does no checks,
 * and each setter simply stores what it is given.
 */
package com.brirevan.i3launcher.status.battery.monitor.net.bean;

import java.util.List;

public class NetAppBatteryInfoBean {
    private String watchId;
    private int battery;
    /**
     * Null until setDetails is called; the setter keeps the caller's list itself, so later changes
     * to that list are seen here.
     */
    private List<NetBatteryInfo> details;
    private List<NetBatteryTrend> history;
    /**
     * Kept as a long, unlike the int fields, so the value can exceed the int range.
     */
    private long lastTime;
    private int lastBattery;
    private int availableTime;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<NetBatteryInfo> getDetails() {
        return details;
    }

    public void setDetails(List<NetBatteryInfo> details) {
        this.details = details;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public List<NetBatteryTrend> getHistory() {
        return history;
    }

    public void setHistory(List<NetBatteryTrend> history) {
        this.history = history;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getLastBattery() {
        return lastBattery;
    }

    public void setLastBattery(int lastBattery) {
        this.lastBattery = lastBattery;
    }

    @Override
    public String toString() {
        // Prints every field, with unset lists shown as "null"; list elements print through their
        // own toString, so details nests one NetBatteryInfo string per element.
        return "NetAppBatteryInfoBean{" +
                "watchId='" + watchId + '\'' +
                ", battery=" + battery +
                ", details=" + details +
                ", history=" + history +
                ", lastTime=" + lastTime +
                ", lastBattery=" + lastBattery +
                ", availableTime=" + availableTime +
                '}';
    }

    public int getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }
}
