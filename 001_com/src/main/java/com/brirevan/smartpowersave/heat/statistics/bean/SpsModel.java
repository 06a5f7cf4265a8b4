package com.brirevan.smartpowersave.heat.statistics.bean;

import java.util.Arrays;

/**
 * 智能省电使用模型：一天 48 个半小时区间的使用强度（values）与耗电权重（pcValues），
 * 由 days 天的数据叠加而成
 */
public class SpsModel {

    private float[] values;
    private float[] pcValues;
    private int days;
    private boolean powerWeightSimilar;
    private long updateTime;

    /**
     * 空模型：48 个区间全为 0，天数 0，耗电权重视为相似
     */
    public void init() {
        values = new float[48];
        pcValues = new float[48];
        days = 0;
        powerWeightSimilar = true;
    }

    public void daysIncrement() {
        days++;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public float[] getPcValues() {
        return pcValues;
    }

    public void setPcValues(float[] pcValues) {
        this.pcValues = pcValues;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isPowerWeightSimilar() {
        return powerWeightSimilar;
    }

    public void setPowerWeightSimilar(boolean powerWeightSimilar) {
        this.powerWeightSimilar = powerWeightSimilar;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "SpsModel{days=" + days + ", powerWeightSimilar=" + powerWeightSimilar
                + ", updateTime=" + updateTime + ", values=" + Arrays.toString(values)
                + ", pcValues=" + Arrays.toString(pcValues) + "}";
    }
}
