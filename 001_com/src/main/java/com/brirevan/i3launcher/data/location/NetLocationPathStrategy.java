/*
 * Data holder for a location-upload strategy: a rate, a list of TimePeroid periods, end times for
 * weekends and workdays as ints, and a weekend start time kept as a String. Its accessors only
 * store and return values, with no checking or unit conversion, so the meaning of each int is set
 * by the code that fills and reads it.
 */
package com.brirevan.i3launcher.data.location;

import java.util.List;

public class NetLocationPathStrategy {
    /**
     * 上传频率
     */
    private int rate;
    /**
     * 上传时间段
     */
    private List<TimePeroid> period; //分时段位置上传时间设置
    /**
     * 周末可设置上传结束时间
     */
    private int weekendLastTime;
    /**
     * 周末可设置上传定时上传定时器启动时间
     */
    private String weekendStartTime;
    /**
     * 工作日可设置上传结束时间
     */
    private int workDayLastTime;

    /**
     * Returned as stored; 0 if never set, since int fields default to zero.
     */
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public List<TimePeroid> getPeriod() {
        return period;
    }

    public void setPeriod(List<TimePeroid> period) {
        this.period = period;
    }

    public int getWeekendLastTime() {
        return weekendLastTime;
    }

    public void setWeekendLastTime(int weekendLastTime) {
        this.weekendLastTime = weekendLastTime;
    }

    /**
     * Unlike the two end times, this start time is a String, so any time format is left to the
     * callers.
     */
    public String getWeekendStartTime() {
        return weekendStartTime;
    }

    public void setWeekendStartTime(String weekendStartTime) {
        this.weekendStartTime = weekendStartTime;
    }

    public int getWorkDayLastTime() {
        return workDayLastTime;
    }

    public void setWorkDayLastTime(int workDayLastTime) {
        this.workDayLastTime = workDayLastTime;
    }

    @Override
    public String toString() {
        return "NetLocationPathStrategy{" +
                "rate=" + rate +
                ", period=" + period +
                ", weekendLastTime=" + weekendLastTime +
                ", weekendStartTime=" + weekendStartTime +
                ", workDayLastTime=" + workDayLastTime +
                '}';
    }
}
