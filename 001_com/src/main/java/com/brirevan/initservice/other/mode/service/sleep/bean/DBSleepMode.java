/*
 * ORMLite entity mapped to the sleep_mode table, with one row per sleep-mode schedule. All nine
 * fields, id included, carry @DatabaseField, so each becomes a column: string ids, a name and
 * start/end times, plus integer classWeek, switch status, type and deletable flag. Accessors are
 * plain field reads and writes with no validation. No toString is defined, so logging an instance
 * prints only the default object identity.
 */
package com.brirevan.initservice.other.mode.service.sleep.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 睡眠模式的数据库实体类
 */
@DatabaseTable(tableName = "sleep_mode")
public class DBSleepMode {
    @DatabaseField
    private String id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private String name;
    /**
     * Start and end times are kept as strings, so any parsing or comparison of them happens
     * outside this class.
     */
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String endTime;
    @DatabaseField
    private int classWeek;
    @DatabaseField
    private int switchStatus;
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
}
