package com.brirevan.i3launcher.other.doubleTimeZone.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 排序后的时区（时区 ID 与当前语言的名称）
 */
@DatabaseTable(tableName = "timezone_sort")
public class DbSortTimeZone {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String timeZoneId;
    @DatabaseField
    private String areaName;
    @DatabaseField
    private String gmt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    @Override
    public String toString() {
        return "DbSortTimeZone{" + "id=" + id + ", " + "timeZoneId=" + timeZoneId + ", " + "areaName=" + areaName + ", " + "gmt=" + gmt + "}";
    }
}
