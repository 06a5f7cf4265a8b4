package com.brirevan.basedata.api.account.bean;

/**
 * 手表温度阈值（关机温度、警告温度），账号数据中的 temperatureMap
 */
public class TemperatureMap {

    private Integer shutdown;
    private Integer warn;

    public Integer getShutdown() {
        return shutdown;
    }

    public Integer getWarn() {
        return warn;
    }
}
