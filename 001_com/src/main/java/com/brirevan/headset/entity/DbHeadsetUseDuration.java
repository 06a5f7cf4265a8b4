package com.brirevan.headset.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 每小时的耳机佩戴/使用时长 (ms)
 */
@DatabaseTable(tableName = "headset_use_duration")
public class DbHeadsetUseDuration {

    @DatabaseField(generatedId = true)
    private int id;

    /** yyyy-MM-dd HH */
    @DatabaseField(columnName = "date")
    private String date;

    @DatabaseField(columnName = "duration")
    private long duration;

    @DatabaseField(columnName = "updateTime")
    private long updateTime;

    public DbHeadsetUseDuration() {
    }

    public DbHeadsetUseDuration(String date, long duration, long updateTime) {
        this.date = date;
        this.duration = duration;
        this.updateTime = updateTime;
    }

    public String getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "DbHeadsetUseDuration{date=" + date + ", duration=" + duration + "}";
    }
}
