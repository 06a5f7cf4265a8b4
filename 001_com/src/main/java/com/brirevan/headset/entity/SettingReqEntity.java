package com.brirevan.headset.entity;

/**
 * 获取耳机设置的请求
 */
public class SettingReqEntity {

    private String deviceId;

    private String watchId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
