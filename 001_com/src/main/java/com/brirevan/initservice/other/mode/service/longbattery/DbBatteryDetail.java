package com.brirevan.initservice.other.mode.service.longbattery;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 长续航电量明细，表 battery_detail，上传后删除。
 */
@DatabaseTable(tableName = "battery_detail")
public class DbBatteryDetail {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private int type;

    @DatabaseField
    private int model;

    @DatabaseField
    private int currentBattery;

    @DatabaseField
    private long recordTime;

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setCurrentBattery(int currentBattery) {
        this.currentBattery = currentBattery;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString() {
        return "DbBatteryDetail{"
                + "type=" + type
                + ", model=" + model
                + ", currentBattery=" + currentBattery
                + ", recordTime=" + recordTime
                + '}';
    }
}
