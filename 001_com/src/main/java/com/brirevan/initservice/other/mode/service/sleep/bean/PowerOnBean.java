/*
 * Immutable pair of a power-on time string and its day offset from now, fixed at construction and
 * readable only through getters.
 */
package com.brirevan.initservice.other.mode.service.sleep.bean;

/**
 * 睡眠开机时间实体类
 */
public class PowerOnBean {
    private String powerOnTime;
    private int dayGap;//开机时间和当前时间相差的天数

    public PowerOnBean(String powerOnTime, int dayGap) {
        this.powerOnTime = powerOnTime;
        this.dayGap = dayGap;
    }

    public String getPowerOnTime() {
        return powerOnTime;
    }

    public int getDayGap() {
        return dayGap;
    }

    @Override
    public String toString() {
        return "{" + powerOnTime + "-" + dayGap + "}";
    }
}
