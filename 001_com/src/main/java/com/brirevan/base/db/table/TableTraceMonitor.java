/*
 * ORMLite maps this entity to the monitor_trace table, where each row stores one frame-drop event:
 * the drop count, fps, the raw timestamp, and a formatted date-time string. The id is generated by
 * the database on insert.
 */
package com.brirevan.base.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * TraceMonitor表用来预警帧数掉帧等。
 *
 */
@DatabaseTable(tableName = "monitor_trace")

public class TableTraceMonitor {

    /** 数据库主键id */
    @DatabaseField(generatedId = true)
    private Integer id;

    /** 丢帧数 */
    @DatabaseField
    private Integer dropCount;

    /** 帧速度 */
    @DatabaseField
    private Integer fps;

    /** 发生掉帧的时间戳 */
    @DatabaseField
    private long happenTimeStamp;

    /** 时间和日期 */
    @DatabaseField
    private String dateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDropCount() {
        return dropCount;
    }

    public void setDropCount(Integer dropCount) {
        this.dropCount = dropCount;
    }

    public long getHappenTimeStamp() {
        return happenTimeStamp;
    }

    public void setHappenTimeStamp(long happenTimeStamp) {
        this.happenTimeStamp = happenTimeStamp;
    }

    public Integer getFps() {
        return fps;
    }

    public void setFps(Integer fps) {
        this.fps = fps;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String toString() {
        return "id = " + id +", dropCount = " + dropCount + ", happendTime = " + happenTimeStamp + ", dataTime = " + dateTime;
    }

    /**
     * Equality ignores id and all counts and compares only dateTime. Two records with the same
     * dateTime string therefore count as one in a HashSet, and the argument must be a
     * TableTraceMonitor whose dateTime is set.
     */
    @Override
    public boolean equals(Object obj) {
        TableTraceMonitor table = (TableTraceMonitor)obj;
        return (this.dateTime.equals(table.getDateTime()));

    }

    @Override
    public int hashCode() {
        // Hashes dateTime alone so that it stays consistent with equals.
        return this.dateTime.hashCode();
    }
}
