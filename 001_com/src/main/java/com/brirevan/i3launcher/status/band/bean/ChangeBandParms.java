package com.brirevan.i3launcher.status.band.bean;

/**
 * 换机（改写设备标识）结果回调的请求体：推送的 id、是否成功、改写前的标识
 */
public class ChangeBandParms {
    private String id;
    private boolean success;
    private ChangeBand oldInfo;

    public ChangeBandParms(String id, boolean success, ChangeBand oldInfo) {
        this.id = id;
        this.success = success;
        this.oldInfo = oldInfo;
    }
}
