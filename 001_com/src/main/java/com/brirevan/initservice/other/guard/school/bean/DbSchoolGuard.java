/*
 * ORMLite entity for the school_guard table, with one row per watch because watchId is unique.
 * Each row stores guard names, an on/off switch, the home Wi-Fi, a legal-holiday switch, two daily
 * time windows for school mode and a special holiday setting, all as raw strings or boxed
 * integers.
 */
package com.brirevan.initservice.other.guard.school.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "school_guard")
public class DbSchoolGuard {

    /**
     * ORMLite assigns this on create, so it stays null on an object that has not been inserted
     * yet.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 手表id
     */
    @DatabaseField(unique = true)
    private String  watchId;

    //手表的家庭无线wifi
    @DatabaseField
    private String wifi;
    //节假日开关
    @DatabaseField
    private Integer legalHolidaySwitch;
    /**
     * 监护名字
     */
    @DatabaseField
    private String guards;

    /**
     * Switch for the guard, stored as a boxed Integer: an unset column comes back null, so compare
     * it with Objects.equals or a null check rather than unboxing it.
     */
    @DatabaseField
    private Integer guardSwitch;

    /**
     * 上学模式开启时间段
     */
    @DatabaseField
    private String morningStart;
    /**
     * End of the morning window. This class stores all four window bounds as given and neither
     * parses them nor checks that a start comes before its end.
     */
    @DatabaseField
    private String morningEnd;
    @DatabaseField
    private String afternoonStart;
    @DatabaseField
    private String afternoonEnd;
    //特殊节假日配置
    @DatabaseField
    private String ltgh;

    /**
     * Home Wi-Fi of the watch as stored in this row, held apart from the homeWifi value that
     * SchoolGuardServiceImpl writes to LocationPrefs.
     */
    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public Integer getLegalHolidaySwitch() {
        return legalHolidaySwitch;
    }

    public void setLegalHolidaySwitch(Integer legalHolidaySwitch) {
        this.legalHolidaySwitch = legalHolidaySwitch;
    }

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

    public String getGuards() {
        return guards;
    }

    public void setGuards(String guards) {
        this.guards = guards;
    }

    public Integer getGuardSwitch() {
        return guardSwitch;
    }

    public void setGuardSwitch(Integer guardSwitch) {
        this.guardSwitch = guardSwitch;
    }

    public String getMorningStart() {
        return morningStart;
    }

    public void setMorningStart(String morningStart) {
        this.morningStart = morningStart;
    }

    public String getMorningEnd() {
        return morningEnd;
    }

    public void setMorningEnd(String morningEnd) {
        this.morningEnd = morningEnd;
    }

    public String getAfternoonStart() {
        return afternoonStart;
    }

    public void setAfternoonStart(String afternoonStart) {
        this.afternoonStart = afternoonStart;
    }

    public String getAfternoonEnd() {
        return afternoonEnd;
    }

    public void setAfternoonEnd(String afternoonEnd) {
        this.afternoonEnd = afternoonEnd;
    }

    public String getLtgh() {
        return ltgh;
    }

    public void setLtgh(String ltgh) {
        this.ltgh = ltgh;
    }

    @Override
    public String toString() {
        // Prints every column on one line, including ltgh.
        return "DbSchoolGuard{" +
                "id=" + id +
                ", watchId='" + watchId + '\'' +
                ", guards='" + guards + '\'' +
                ", guardSwitch=" + guardSwitch +
                ", legalHolidaySwitch=" + legalHolidaySwitch +
                ", wifi='" + wifi + '\'' +
                ", morningStart='" + morningStart + '\'' +
                ", morningEnd='" + morningEnd + '\'' +
                ", afternoonStart='" + afternoonStart + '\'' +
                ", afternoonEnd='" + afternoonEnd + '\'' +
                ", ltgh='" + ltgh + '\'' +
                '}';
    }

}
