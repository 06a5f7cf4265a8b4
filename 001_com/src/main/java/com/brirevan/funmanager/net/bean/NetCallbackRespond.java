/*
 * Response payload of both callback and linkSwitchCallback: a watch id, a list of integer switch
 * entries and a switchTypes string. Getters and setters hold the values, and toString prints all
 * three.
 */
package com.brirevan.funmanager.net.bean;

import java.util.List;

/**
 * 功能开关回调响应参数实体
 */
public class NetCallbackRespond {

    /**
     * 手表id
     */
    private String watchId;

    /**
     * 功能开关列表
     */
    private List<Integer> watchSwitches;

    /**
     * Held as one String rather than a list; nothing in this class splits or checks it.
     */
    private String switchTypes;

    public String getWatchId() { return watchId; } public void setWatchId(String watchId) { this.watchId = watchId; }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<Integer> getWatchSwitches() {
        return watchSwitches; }

    public void setWatchSwitches(List<Integer> watchSwitches) {
        this.watchSwitches = watchSwitches;
    }

    public String getSwitchTypes() {
        return switchTypes;
    }

    public void setSwitchTypes(String switchTypes) {
        this.switchTypes = switchTypes;
    }

    @Override
    public String toString() {
        return "NetCallbackRespond{" +
                "watchId='" + watchId + '\'' +
                ", watchSwitches=" + watchSwitches +
                ", switchTypes='" + switchTypes + '\'' +
                '}';
    }
}
