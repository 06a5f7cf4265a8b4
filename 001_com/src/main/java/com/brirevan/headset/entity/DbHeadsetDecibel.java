package com.brirevan.headset.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 每小时的耳机分贝统计（最小、最大、总和与采集次数）
 */
@DatabaseTable(tableName = "headset_decibel")
public class DbHeadsetDecibel {

    @DatabaseField(generatedId = true)
    private int id;

    /** yyyy-MM-dd */
    @DatabaseField(columnName = "date")
    private String date;

    /** 当天的小时 */
    @DatabaseField(columnName = "hour")
    private String hour;

    /** yyyy-MM-dd HH */
    @DatabaseField(columnName = "dateHour")
    private String dateHour;

    @DatabaseField(columnName = "maxDecibel")
    private int maxDecibel;

    @DatabaseField(columnName = "minDecibel")
    private int minDecibel;

    @DatabaseField(columnName = "decibelSum")
    private int decibelSum;

    @DatabaseField(columnName = "collectCount")
    private int collectCount;

    @DatabaseField(columnName = "updateTime")
    private long updateTime;

    public DbHeadsetDecibel() {
    }

    public DbHeadsetDecibel(String date, String hour, String dateHour, int maxDecibel, int minDecibel,
                            int decibelSum, int collectCount) {
        this.date = date;
        this.hour = hour;
        this.dateHour = dateHour;
        this.maxDecibel = maxDecibel;
        this.minDecibel = minDecibel;
        this.decibelSum = decibelSum;
        this.collectCount = collectCount;
        this.updateTime = System.currentTimeMillis();
    }

    public String getDate() {
        return date;
    }

    public String getDateHour() {
        return dateHour;
    }

    public int getMaxDecibel() {
        return maxDecibel;
    }

    public void setMaxDecibel(int maxDecibel) {
        this.maxDecibel = maxDecibel;
    }

    public int getMinDecibel() {
        return minDecibel;
    }

    public void setMinDecibel(int minDecibel) {
        this.minDecibel = minDecibel;
    }

    public int getDecibelSum() {
        return decibelSum;
    }

    public void setDecibelSum(int decibelSum) {
        this.decibelSum = decibelSum;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DbHeadsetDecibel{dateHour=" + dateHour + ", min=" + minDecibel + ", max=" + maxDecibel + ", sum="
                + decibelSum + ", count=" + collectCount + "}";
    }
}
