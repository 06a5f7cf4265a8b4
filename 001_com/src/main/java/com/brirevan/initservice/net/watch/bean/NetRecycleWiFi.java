package com.brirevan.initservice.net.watch.bean;

/**
 * 回收 WiFi 推送的内容。
 */
public class NetRecycleWiFi {

    private String mobileId;

    public String getMobileId() {
        return mobileId;
    }

    @Override
    public String toString() {
        return "NetRecycleWiFi{"
                + "mobileId=" + mobileId
                + '}';
    }
}
