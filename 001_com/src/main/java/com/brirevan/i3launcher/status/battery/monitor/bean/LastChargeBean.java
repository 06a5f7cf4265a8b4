package com.brirevan.i3launcher.status.battery.monitor.bean;

/**
 * 上次充电时的电量与时间
 */
public class LastChargeBean {
    private int battery;
    private long time;

    public LastChargeBean() {
    }

    public LastChargeBean(int battery, long time) {
        this.battery = battery;
        this.time = time;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LastChargeBean{" + "battery=" + battery + ", " + "time=" + time + "}";
    }
}
