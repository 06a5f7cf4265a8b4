package com.brirevan.keyguard.earthquake.net;

/**
 * 拉取地震开关配置的请求参数
 */
public class EarthquakeSwitchRequest {

    private String watchId;

    public EarthquakeSwitchRequest(String watchId) {
        this.watchId = watchId;
    }
}
