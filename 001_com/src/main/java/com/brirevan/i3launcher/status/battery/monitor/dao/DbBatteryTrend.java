package com.brirevan.i3launcher.status.battery.monitor.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 电量趋势记录
 */
@DatabaseTable(tableName = "battery_trend")
public class DbBatteryTrend {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private int battery;
    @DatabaseField
    private long time;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
        return "DbBatteryTrend{" + "id=" + id + ", " + "battery=" + battery + ", " + "time=" + time + "}";
    }
}
