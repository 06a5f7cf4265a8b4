/*
 * Holds the body of a high temperature reminder upload: the watch id, the reminder type, the
 * temperature and the record time, each with its own getter and setter.
 */
package com.brirevan.sporthealth.entity;

/**
 * 上传接口体温异常的json体
 */
public class NetHighTemperatureEntity {

    private String watchId;
    private int remindType;
    private float temperature;
    private long recordTime;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString() {
        // Only watchId and remindType appear in this text, so log lines leave out the temperature
        // and the record time.
        return "NetHighTemperatureEntity{" +
                "watchId='" + watchId + '\'' +
                ", remindType=" + remindType +
                '}';
    }
}
