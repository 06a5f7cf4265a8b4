/*
 * Request body holding only a watch id, sent by the binding-list query.
 */
package com.brirevan.business.iot.bean.req;

/**
 * @desc 基础请求类
 */
public class RequestBasic {
    private String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
