package com.brirevan.systemui.pop.bean;

/**
 * 一次电池广播解析后的电池状态
 */
public class BatteryBean {

    /** 电量百分比 [0-100] */
    private int level;

    /** 接电源的方式 */
    private int plugged;

    /** 电池状态 */
    private int status;

    /** 电池温度 */
    private int temperature;

    /** 电压 */
    private int voltage;

    private boolean pluggedIn;

    private boolean charging;

    private boolean chargeFull;

    private boolean highTemperature;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public boolean isPluggedIn() {
        return pluggedIn;
    }

    public void setPluggedIn(boolean pluggedIn) {
        this.pluggedIn = pluggedIn;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public boolean isChargeFull() {
        return chargeFull;
    }

    public void setChargeFull(boolean chargeFull) {
        this.chargeFull = chargeFull;
    }

    public boolean isHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(boolean highTemperature) {
        this.highTemperature = highTemperature;
    }

    @Override
    public String toString() {
        return "BatteryBean{level=" + level + ", plugged=" + plugged + ", status=" + status
                + ", temperature=" + temperature + ", voltage=" + voltage + ", pluggedIn=" + pluggedIn
                + ", charging=" + charging + ", chargeFull=" + chargeFull
                + ", highTemperature=" + highTemperature + '}';
    }
}
