/*
 * Carries a pushed battery reading and threshold for a watch and an endurance type, as plain
 * fields with getters and setters.
 */
package com.brirevan.initservice.net.watch.bean;

/**
 * 自动低功耗模式推送的阈值电量信息
 */
public class PushAutoModeLBInfo {
    private String watchId;
    /**
     * Held as a String here, whereas PushAutoSwitchCallbackBean holds enduranceType as an int.
     */
    private String enduranceType;
    /**
     * battery and threshold are primitive ints, so unset values read as 0.
     */
    private int battery;
    private int threshold;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getEnduranceType() {
        return enduranceType;
    }

    public void setEnduranceType(String enduranceType) {
        this.enduranceType = enduranceType;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
