package com.brirevan.i3launcher.status.battery.monitor.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用耗电记录
 */
@DatabaseTable(tableName = "battery_info")
public class DbBatteryInfo {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String pkgName;
    @DatabaseField
    private String targetActivity;
    @DatabaseField
    private double powerMah;
    @DatabaseField
    private long fgTime;
    @DatabaseField
    private long bgTime;
    @DatabaseField
    private long time;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(String targetActivity) {
        this.targetActivity = targetActivity;
    }

    public double getPowerMah() {
        return powerMah;
    }

    public void setPowerMah(double powerMah) {
        this.powerMah = powerMah;
    }

    public long getFgTime() {
        return fgTime;
    }

    public void setFgTime(long fgTime) {
        this.fgTime = fgTime;
    }

    public long getBgTime() {
        return bgTime;
    }

    public void setBgTime(long bgTime) {
        this.bgTime = bgTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DbBatteryInfo{" + "id=" + id + ", " + "pkgName=" + pkgName + ", " + "targetActivity=" + targetActivity + ", " + "powerMah=" + powerMah + ", " + "fgTime=" + fgTime + ", " + "bgTime=" + bgTime + ", " + "time=" + time + "}";
    }
}
