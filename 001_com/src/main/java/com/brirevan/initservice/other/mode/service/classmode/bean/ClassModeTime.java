package com.brirevan.initservice.other.mode.service.classmode.bean;

/**
 * 上课禁用的一个时间段（HH:mm）。
 */
public class ClassModeTime {

    private String startTime;

    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "ClassModeTime{"
                + "startTime=" + startTime
                + ", endTime=" + endTime
                + '}';
    }
}
