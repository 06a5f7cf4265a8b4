/*
 * Request body for pushTrafficWarn. It has no constructor beyond the default, so the watch id, the
 * long data amount, the int type and the low-data-mode flag are all set through setters. Any value
 * left unset is sent as null or 0.
 */
package com.brirevan.traffic.net.bean;

public class TrafficWarnBean {

    private String watchId;

    /**
     * A long, like the traffic totals elsewhere, while type and isLowDataModeVersion are plain
     * ints with no range check here.
     */
    private long data;

    private int type;

    private int isLowDataModeVersion;


    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsLowDataModeVersion() {
        return isLowDataModeVersion;
    }

    public void setIsLowDataModeVersion(int isLowDataModeVersion) {
        this.isLowDataModeVersion = isLowDataModeVersion;
    }

    @Override
    public String toString() {
        return "TrafficWarnBean{" +
                "watchId='" + watchId + '\'' +
                ", data=" + data +
                ", type=" + type +
                ", isLowDataModeVersion=" + isLowDataModeVersion +
                '}';
    }
}
