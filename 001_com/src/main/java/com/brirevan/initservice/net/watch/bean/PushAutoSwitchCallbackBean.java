/*
 * Holds a pushed update of the automatic endurance switch: an int switch state, update type,
 * threshold and endurance type, plus watch and mobile ids as strings, all behind plain accessors
 * with no checks.
 */
package com.brirevan.initservice.net.watch.bean;

/**
 * 推送的自动耐久模式开关状态回调类
 */
public class PushAutoSwitchCallbackBean {

    /**
     * 自动耐久模式状态
     */
    private int autoSwitch;
    /**
     * 更新类型
     */
    private int updateType;
    /**
     * threshold and enduranceType are primitive ints, so a value that was never set stays 0.
     * enduranceType is an int here but a String in PushAutoModeLBInfo, so the two cannot be
     * compared without converting one of them.
     */
    private int threshold;
    private int enduranceType;
    private String watchId;
    private String mobileId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(int autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getEnduranceType() {
        return enduranceType;
    }

    public void setEnduranceType(int enduranceType) {
        this.enduranceType = enduranceType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
