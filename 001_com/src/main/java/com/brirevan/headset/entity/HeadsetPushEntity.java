package com.brirevan.headset.entity;

import java.util.List;

/**
 * 上传到服务器的耳机使用数据
 */
public class HeadsetPushEntity {

    private String watchId;

    private List<DbHeadsetDecibel> headsetDecibels;

    private List<DbHeadsetUseDuration> headsetUseDurations;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<DbHeadsetDecibel> getHeadsetDecibels() {
        return headsetDecibels;
    }

    public void setHeadsetDecibels(List<DbHeadsetDecibel> headsetDecibels) {
        this.headsetDecibels = headsetDecibels;
    }

    public List<DbHeadsetUseDuration> getHeadsetUseDurations() {
        return headsetUseDurations;
    }

    public void setHeadsetUseDurations(List<DbHeadsetUseDuration> headsetUseDurations) {
        this.headsetUseDurations = headsetUseDurations;
    }
}
