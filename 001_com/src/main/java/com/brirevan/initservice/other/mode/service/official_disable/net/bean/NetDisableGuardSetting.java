package com.brirevan.initservice.other.mode.service.official_disable.net.bean;

import java.util.List;

/**
 * POST /watch-func/classmode/guardSetting 的结果：学校位置、半径和打点时间。
 */
public class NetDisableGuardSetting {

    private Integer status;

    private double latitude;

    private double longitude;

    private double radius;

    private List<String> monitoringTimes;

    private List<String> forbiddenTimes;

    private List<String> schoolTimes;

    private List<Long> timestampList;

    public Integer getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public List<String> getMonitoringTimes() {
        return monitoringTimes;
    }

    public List<String> getForbiddenTimes() {
        return forbiddenTimes;
    }

    public List<String> getSchoolTimes() {
        return schoolTimes;
    }

    public List<Long> getTimestampList() {
        return timestampList;
    }

    public void setTimestampList(List<Long> timestampList) {
        this.timestampList = timestampList;
    }

    @Override
    public String toString() {
        return "NetDisableGuardSetting{"
                + "status=" + status
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + ", radius=" + radius
                + ", monitoringTimes=" + monitoringTimes
                + ", forbiddenTimes=" + forbiddenTimes
                + ", schoolTimes=" + schoolTimes
                + ", timestampList=" + timestampList
                + '}';
    }
}
