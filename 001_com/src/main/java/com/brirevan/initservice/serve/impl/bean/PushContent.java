/*
 * Bean carrying one request id string through a getter and setter.
 */
package com.brirevan.initservice.serve.impl.bean;

public class PushContent {

    String reqId;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
