/*
 * ORMLite entity for the power_off table, where each row is one scheduled power-off entry. An
 * entry holds a watch id, a name, start and end times kept as strings, and integer fields for
 * classWeek, the on/off switch, a type and a deletable flag. Every accessor reads or writes its
 * field directly with no checks, so any range or format rule must be kept by whoever fills these
 * objects. toString is meant for logging and ends each entry with a newline, so a printed list
 * shows one entry per line.
 */
package com.brirevan.initservice.other.mode.service.sleep.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 睡眠的关机数据库实体类
 */
@DatabaseTable(tableName = "power_off")
public class DBPowerOff {
    private String id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String startTime;   // 开始时间
    @DatabaseField
    private String endTime;     // 结束时间
    /**
     * classWeek is stored as a bare int, and nothing in this class interprets or limits it.
     */
    @DatabaseField
    private int classWeek;
    @DatabaseField
    private int switchStatus;   // 开关状态
    @DatabaseField
    private int type;
    @DatabaseField
    private int canDelete;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setClassWeek(int classWeek) {
        this.classWeek = classWeek;
    }

    public int getClassWeek() {
        return classWeek;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    public int getCanDelete() {
        return canDelete;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare, so a null string
        // appears as 'null' while every number is always shown.
        return "DBPowerOff{" +
                "id='" + id + '\'' +
                ", watchId='" + watchId + '\'' +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", classWeek=" + classWeek +
                ", switchStatus=" + switchStatus +
                ", type=" + type +
                ", canDelete=" + canDelete +
                "}\n";
    }
}
