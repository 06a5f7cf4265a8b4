/*
 * ORMLite-mapped row of table class_mode, holding one class-mode schedule that ClassModeUtil
 * evaluates: an enable switch, a weekday bit mask, a JSON list of time periods and a holiday
 * switch. The deprecated columns stay mapped, so they remain in the table schema, but they have no
 * accessors here and toString leaves them out.
 */
package com.brirevan.initservice.other.mode.service.classmode.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "class_mode")
public class DbClassMode {

    /**
     * Assigned by the database on insert and null before that.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String watchId;

    /**
     * The unique constraint makes the database reject a second row with the same classId.
     */
    @DatabaseField(unique = true)
    private String classId;

    @DatabaseField
    private String title;

    /**
     * A JSON array that ClassModeUtil parses into ClassModeTime objects with start and end
     * strings; a null or empty value yields no periods, so the record never counts as running.
     */
    @DatabaseField
    private String timePeriod;

    /**
     * Boxed, so it may be null; whether a value counts as open is decided by
     * SwitchUtil.isOpenSwitch.
     */
    @DatabaseField
    private Integer classSwitch;

    /**
     * A weekday mask read by HandleWeekUtils, where bit 0 is Monday and bit 6 is Sunday; null
     * makes ClassModeUtil reject the record.
     */
    @DatabaseField
    private Integer classWeek;

    @DatabaseField
    private Integer type;

    @DatabaseField
    private Long createTime;

    @DatabaseField
    @Deprecated
    private String amTime;

    @DatabaseField
    @Deprecated
    private Integer amSwitch;

    @DatabaseField
    @Deprecated
    private String pmTime;

    @DatabaseField
    @Deprecated
    private Integer pmSwitch;

    @DatabaseField
    @Deprecated
    private String nmTime;

    @DatabaseField
    @Deprecated
    private Integer nmSwitch;

    /**
     * 0：不开启
     * 1：开启
     * 用来控制是否在节假日屏蔽上课模式
     */
    @DatabaseField
    private int holidaySwitch;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public Integer getClassSwitch() {
        return classSwitch;
    }

    public void setClassSwitch(Integer classSwitch) {
        this.classSwitch = classSwitch;
    }

    public Integer getClassWeek() {
        return classWeek;
    }

    public void setClassWeek(Integer classWeek) {
        this.classWeek = classWeek;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getHolidaySwitch() {
        return holidaySwitch;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public void setHolidaySwitch(int holidaySwitch) {
        this.holidaySwitch = holidaySwitch;
    }

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", watchId='" + watchId + '\'' +
                ", classId='" + classId + '\'' +
                ", title='" + title + '\'' +
                ", timePeriod=" + timePeriod +
                ", classSwitch=" + classSwitch +
                ", holidaySwitch=" + holidaySwitch +
                ", classWeek=" + classWeek +
                ", type=" + type +
                ", createTime=" + createTime +
                '}';
    }
}
