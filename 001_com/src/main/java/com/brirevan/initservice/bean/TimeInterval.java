package com.brirevan.initservice.bean;

/**
 * 自动重启允许的小时区间，两端都包含。
 */
public class TimeInterval {

    private int startHour;

    private int endHour;

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    @Override
    public String toString() {
        return "TimeInterval{"
                + "startHour=" + startHour
                + ", endHour=" + endHour
                + '}';
    }
}
