/*
 * Request body for IWatchInfoHttp.updateTimeZone with three strings and two boxed Integers; every
 * field, including the Integers, stays null until set.
 */
package com.brirevan.initservice.net.watch.bean;

public class TimeZoneInfo {

    private String watchId;

    /**
     * Boxed Integer rather than int, so a status that was never set stays null instead of 0;
     * unboxing a null getStatus() into an int throws NullPointerException.
     */
    private Integer status;

    private String globalTimeZone;

    /**
     * Second time-zone string kept beside globalTimeZone; the two are independent fields, and
     * nothing here keeps them in step.
     */
    private String globalTimeZoneV2;

    private Integer versionFlag;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getGlobalTimeZone() {
        return globalTimeZone;
    }

    public void setGlobalTimeZone(String globalTimeZone) {
        this.globalTimeZone = globalTimeZone;
    }

    public void setGlobalTimeZoneV2(String globalTimeZoneV2) {
        this.globalTimeZoneV2 = globalTimeZoneV2;
    }

    public void setVersionFlag(Integer versionFlag) {
        this.versionFlag = versionFlag;
    }

    public Integer getVersionFlag() {
        return versionFlag;
    }

    public String getGlobalTimeZoneV2() {
        return globalTimeZoneV2;
    }

    @Override
    public String toString() {
        return "TimeZoneInfo{" +
                "watchId='" + watchId + '\'' +
                ", status=" + status +
                ", globalTimeZone='" + globalTimeZone + '\'' +
                ", globalTimeZoneV2='" + globalTimeZoneV2 + '\'' +
                ", versionFlag=" + versionFlag +
                '}';
    }
}
