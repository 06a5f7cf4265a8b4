/*
 * Plain mutable holder of four strings, used as the request body of ISimHttp.sendMessageSuccess;
 * each getter returns exactly what its setter stored, and every field stays null until set.
 */
package com.brirevan.initservice.net.watch.bean;

public class SendSuccessReq {
    /**
     * Package-private fields, so code in this package can also read or write them directly,
     * bypassing the setters.
     */
    String bindNumber;
    String upNumber;
    String imsi;
    String smsContent;

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getUpNumber() {
        return upNumber;
    }

    public void setUpNumber(String upNumber) {
        this.upNumber = upNumber;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    @Override
    public String toString() {
        return "SendSuccessReq{" +
                "bindNumber='" + bindNumber + '\'' +
                ", upNumber='" + upNumber + '\'' +
                ", imsi='" + imsi + '\'' +
                ", smsContent='" + smsContent + '\'' +
                '}';
    }
}
