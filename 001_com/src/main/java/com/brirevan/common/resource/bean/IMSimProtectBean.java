/*
 * Mutable holder for SIM-protection data exchanged as a bean: a number, mobile and watch ids, and
 * two Integer flags that stay null when absent. toString builds JSON-shaped text by hand, nesting
 * the fields under an "IMSimProtectBean" key.
 */
package com.brirevan.common.resource.bean;

public class IMSimProtectBean {
    private String number;
    private Integer appOperate;
    private String mobileId;
    private String watchId;
    private Integer watchRemember;


    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setAppOperate(Integer appOperate) {
        this.appOperate = appOperate;
    }

    public Integer getAppOperate() {
        return appOperate;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchRemember(Integer watchRemember) {
        this.watchRemember = watchRemember;
    }

    public Integer getWatchRemember() {
        return watchRemember;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"IMSimProtectBean\":{");
        sb.append("\"number\":");
        // String values are quoted as they are and not escaped, so a null number becomes the
        // quoted text "null".
        sb.append("\"").append(number).append("\"");
        sb.append(",\"appOperate\":");
        // Integer fields are appended unquoted, so a missing value appears as a bare null.
        sb.append(appOperate);
        sb.append(",\"mobileId\":");
        sb.append("\"").append(mobileId).append("\"");
        sb.append(",\"watchId\":");
        sb.append("\"").append(watchId).append("\"");
        sb.append(",\"watchRemember\":");
        sb.append(watchRemember);
        sb.append("}");
        // The first brace closes the inner field object and the second closes the outer wrapper
        // opened at the start.
        sb.append("}");
        return sb.toString();
    }
}
