/*
 * Maps one row of the timezone_basic table through ORMLite: a zone id, an offset string and
 * localized area names. The names are stored as JSON in areaNameJson, while areaNameMap has no
 * @DatabaseField and so is not persisted. After a load it stays null until a caller parses the
 * JSON into it, as LanguageChangeReceiver does.
 */
package com.brirevan.i3launcher.other.doubleTimeZone.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;

/**
 * 表示数据库中的时区基础数据，只有时区信息
 */
@DatabaseTable(tableName = "timezone_basic")
public class DbBasicTimeZone {

    /**
     * Assigned by ORMLite on insert because of generatedId; null on a new object until then.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String timeZoneId; /*时区ID*/
    /**
     * Not part of the table, so rebuild it from areaNameJson after each query before reading names
     * from it.
     */
    private HashMap<String/*language*/, String/*areaName*/> areaNameMap; /*各语言的时区名称*/
    @DatabaseField
    private String areaNameJson; /*时区名称json*/
    @DatabaseField
    private String gmt; /*偏移量*/

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAreaNameJson(String areaNameJson) {
        this.areaNameJson = areaNameJson;
    }

    public String getAreaNameJson() {
        return areaNameJson;
    }

    public void setAreaNameMap(HashMap<String, String> areaNameMap) {
        this.areaNameMap = areaNameMap;
    }

    public HashMap<String, String> getAreaNameMap() {
        return areaNameMap;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public String getGmt() {
        return gmt;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    @Override
    public String toString() {
        return "DbBasicTimeZone{" +
                "id=" + id +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", areaNameMap=" + areaNameMap +
                ", areaNameJson='" + areaNameJson + '\'' +
                ", gmt='" + gmt + '\'' +
                '}';
    }
}
