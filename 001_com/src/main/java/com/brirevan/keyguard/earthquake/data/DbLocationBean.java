package com.brirevan.keyguard.earthquake.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 地震预警使用的最近一次定位
 */
@DatabaseTable(tableName = "earthquake_location")
public class DbLocationBean {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private float latitude;
    @DatabaseField
    private float longitude;
    @DatabaseField
    private long time;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
