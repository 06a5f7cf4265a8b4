package com.brirevan.antiaddiction.anti.bean;

/**
 * 获取防沉迷配置的请求
 */
public class AntiAddictionRequest {

    /** 机型 */
    private String model;
    /** 手表 id */
    private String watchId;

    public void setModel(String model) {
        this.model = model;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
