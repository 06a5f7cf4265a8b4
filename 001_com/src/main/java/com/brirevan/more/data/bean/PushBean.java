/*
 * Holds one push record, with fields for a watch id, package name, version codes, status, download
 * type, action and account id. It has no behaviour beyond its accessors and a toString that lists
 * every field. The numeric fields are primitive ints, so any field that was never set reads as 0.
 */
package com.brirevan.more.data.bean;

public class PushBean {

    private String watchId;
    private String packageName;
    private int versionCode;
    private int status;
    private int pushVersionCode;
    private int downType;
    private int action;
    private String accountId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This accessor and the other Integer getters box the int field, so they never return null.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    /**
     * The Integer setters unbox their argument, so passing null throws a NullPointerException.
     */
    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPushVersionCode() {
        return pushVersionCode;
    }

    public void setPushVersionCode(Integer pushVersionCode) {
        this.pushVersionCode = pushVersionCode;
    }

    public Integer getDownType() {
        return downType;
    }

    public void setDownType(Integer downType) {
        this.downType = downType;
    }

    /**
     * action uses int on both the getter and the setter, so no boxing happens here.
     */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "PushBean{" +
                "watchId='" + watchId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", status=" + status +
                ", pushVersionCode=" + pushVersionCode +
                ", downType=" + downType +
                ", action=" + action +
                ", accountId='" + accountId + '\'' +
                '}';
    }
}
