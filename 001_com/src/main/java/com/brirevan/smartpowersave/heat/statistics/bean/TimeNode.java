package com.brirevan.smartpowersave.heat.statistics.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 智能省电统计的半小时节点：一天 48 个区间，记录区间内的亮屏时长、触摸与退出次数、掉电量、
 * 是否充电、智能省电使用时长和低电量省电（smart power left）时长
 */
@DatabaseTable(tableName = "sps_time_node")
public class TimeNode {

    @DatabaseField(generatedId = true)
    private int id;
    /** 日期 yyyy-MM-dd */
    @DatabaseField
    private String date;
    /** 当天 0 点时间戳 */
    @DatabaseField
    private long datetimestamp;
    /** 区间序号 0..47 */
    @DatabaseField
    private int index;
    @DatabaseField
    private long start;
    @DatabaseField
    private long end;
    /** 区间内掉电量（百分比） */
    @DatabaseField
    private float batteryDecrease;
    /** 开始计算掉电时的电量，-1 表示未在计算 */
    @DatabaseField
    private int batteryStartLevel = -1;
    @DatabaseField
    private boolean hasPlugIn;
    @DatabaseField
    private int touchTimes;
    @DatabaseField
    private int exitTimes;
    /** 亮屏时长（毫秒） */
    @DatabaseField
    private long lightTime;
    /** 智能省电使用时长（毫秒） */
    @DatabaseField
    private long applyDuration;
    @DatabaseField
    private boolean hasEnterSmartPowerLeft;
    @DatabaseField
    private boolean hasLeaveSmartPowerLeft;
    @DatabaseField
    private long smartPowerLeftDuration;
    /** 本次进入低电量省电的时间，0 表示未在计时 */
    @DatabaseField
    private long smartPowerLeftStart;

    public void startCountBatteryDecrease(int batteryLevel) {
        batteryStartLevel = batteryLevel;
    }

    public void finishCountBatteryDecrease(int batteryLevel) {
        if (batteryStartLevel >= 0 && batteryLevel < batteryStartLevel) {
            batteryDecrease += batteryStartLevel - batteryLevel;
        }
        batteryStartLevel = -1;
    }

    public void startCountSmartPowerLeftDuration() {
        smartPowerLeftStart = System.currentTimeMillis();
    }

    public void finishCountSmartPowerLeftDuration() {
        if (smartPowerLeftStart > 0) {
            smartPowerLeftDuration += System.currentTimeMillis() - smartPowerLeftStart;
            smartPowerLeftStart = 0;
        }
    }

    public void touchTimesIncrement() {
        touchTimes++;
    }

    public void exitTimesIncrement() {
        exitTimes++;
    }

    public void addLightTime(long duration) {
        lightTime += duration;
    }

    public void addApplyDuration(long duration) {
        applyDuration += duration;
    }

    /**
     * 亮屏时长占区间长度的比例
     */
    public float getLightValue() {
        long length = end - start;
        return length > 0 ? (float) lightTime / length : 0;
    }

    /**
     * 区间的使用强度，即亮屏比例
     */
    public float getUseValue() {
        return getLightValue();
    }

    /**
     * 区间的耗电情况，即掉电量
     */
    public float getBatteryCase() {
        return batteryDecrease;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDatetimestamp(long datetimestamp) {
        this.datetimestamp = datetimestamp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public float getBatteryDecrease() {
        return batteryDecrease;
    }

    public void setBatteryDecrease(int batteryDecrease) {
        this.batteryDecrease = batteryDecrease;
    }

    public boolean isHasPlugIn() {
        return hasPlugIn;
    }

    public void setHasPlugIn(boolean hasPlugIn) {
        this.hasPlugIn = hasPlugIn;
    }

    public int getTouchTimes() {
        return touchTimes;
    }

    public int getExitTimes() {
        return exitTimes;
    }

    public void setExitTimes(int exitTimes) {
        this.exitTimes = exitTimes;
    }

    public long getApplyDuration() {
        return applyDuration;
    }

    public boolean isHasEnterSmartPowerLeft() {
        return hasEnterSmartPowerLeft;
    }

    public void setHasEnterSmartPowerLeft(boolean hasEnterSmartPowerLeft) {
        this.hasEnterSmartPowerLeft = hasEnterSmartPowerLeft;
    }

    public boolean isHasLeaveSmartPowerLeft() {
        return hasLeaveSmartPowerLeft;
    }

    public void setHasLeaveSmartPowerLeft(boolean hasLeaveSmartPowerLeft) {
        this.hasLeaveSmartPowerLeft = hasLeaveSmartPowerLeft;
    }

    public long getSmartPowerLeftDuration() {
        return smartPowerLeftDuration;
    }

    @Override
    public String toString() {
        return "TimeNode{date=" + date + ", index=" + index + ", lightTime=" + lightTime
                + ", touchTimes=" + touchTimes + ", exitTimes=" + exitTimes
                + ", batteryDecrease=" + batteryDecrease + ", hasPlugIn=" + hasPlugIn
                + ", applyDuration=" + applyDuration + "}";
    }
}
