/*
 * ORMLite entity for the holiday_guard table, holding for each watch a home Wi-Fi guard switch and
 * the guarded Wi-Fi value, with plain accessors and a toString that prints every column.
 */
package com.brirevan.initservice.other.guard.holiday.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "holiday_guard")
public class DbHolidayGuard {

    /**
     * ORMLite fills this in on insert, so it stays null on a new object until the object has been
     * created in the table.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 手表id
     */
    @DatabaseField(unique = true)
    private String watchId;
    //监护家庭wifi模糊开关
    @DatabaseField
    private Integer guardSwitchWifi;

    //监护家庭wifi
    @DatabaseField
    private String guardsWifi;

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

    /**
     * Boxed Integer, so a row with this column unset returns null here; unboxing it straight into
     * an int would throw.
     */
    public Integer getGuardSwitchWifi() {
        return guardSwitchWifi;
    }

    public void setGuardSwitchWifi(Integer guardSwitchWifi) {
        this.guardSwitchWifi = guardSwitchWifi;
    }

    public String getGuardsWifi() {
        return guardsWifi;
    }

    public void setGuardsWifi(String guardsWifi) {
        this.guardsWifi = guardsWifi;
    }

    @Override
    public String toString() {
        return "DbHolidayGuard{" +
                "id=" + id +
                ", watchId='" + watchId + '\'' +
                ", guardSwitchWifi=" + guardSwitchWifi +
                ", guardsWifi='" + guardsWifi + '\'' +
                '}';
    }
}
