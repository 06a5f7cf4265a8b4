package com.brirevan.initservice.net.watch.bean;

/**
 * POST /smscenter/upphone 的请求体。
 */
public class NetGetUpphoneRequest {

    private String watchId;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "NetGetUpphoneRequest{"
                + "watchId=" + watchId
                + '}';
    }
}
