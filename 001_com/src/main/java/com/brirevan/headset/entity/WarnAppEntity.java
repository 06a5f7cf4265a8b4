package com.brirevan.headset.entity;

/**
 * 耳机使用时长提醒打点
 */
public class WarnAppEntity {

    private String watchId;

    private int warnTime;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setWarnTime(int warnTime) {
        this.warnTime = warnTime;
    }
}
