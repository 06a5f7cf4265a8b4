/*
 * Immutable pair of a power-off time string and the number of days between that time and now,
 * fixed in the constructor and exposed only through getters.
 */
package com.brirevan.initservice.other.mode.service.sleep.bean;

/**
 * 睡眠关机时间实体类
 */
public class PowerOffBean {
    private String powerOffTime;
    private int offDayGap;//关机时间和当前时间相差的天数

    public PowerOffBean(String powerOffTime, int offDayGap) {
        this.powerOffTime = powerOffTime;
        this.offDayGap = offDayGap;
    }

    public String getPowerOffTime() {
        return powerOffTime;
    }

    public int getOffDayGap() {
        return offDayGap;
    }

    @Override
    public String toString() {
        return "{" + powerOffTime + "-" + offDayGap + "}";
    }
}
