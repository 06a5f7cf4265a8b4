package com.brirevan.sporthealth.entity;

/**
 * 只带手表 id 的请求体
 */
public class NetWatchIdEntity {
    private String watchId;

    public NetWatchIdEntity(String watchId) {
        this.watchId = watchId;
    }
}
