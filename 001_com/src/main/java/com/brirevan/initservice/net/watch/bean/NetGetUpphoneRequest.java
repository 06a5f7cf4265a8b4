package com.brirevan.initservice.net.watch.bean;

/**
 * POST /smscenter/upphone 的请求体。
 */
public class NetGetUpphoneRequest {

    private String watchId;
    private String imsi;
    private String iccid;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    @Override
    public String toString() {
        return "NetGetUpphoneRequest{"
                + "watchId=" + watchId
                + ", imsi=" + imsi
                + ", iccid=" + iccid
                + '}';
    }
}
