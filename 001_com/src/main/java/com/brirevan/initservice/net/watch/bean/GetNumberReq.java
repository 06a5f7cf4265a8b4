/*
 * Carries four string identifiers for a number lookup request through plain getters and setters,
 * and toString quotes each value for logs.
 */
package com.brirevan.initservice.net.watch.bean;

public class GetNumberReq {
    /**
     * These fields have package access, so code in this package can read or write them directly
     * without the setters.
     */
    String imsi;
    String identify;
    String watchId;
    String iccid;

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    @Override
    public String toString() {
        // A null field prints between quotes as 'null', so a log line cannot tell a null from the
        // text null.
        return "GetNumberReq{" + "imsi='" + imsi + '\'' + ", identify='" + identify + '\'' + ", watchId='" + watchId
                + '\'' + ", iccid='" + iccid + '\'' + '}';
    }
}
