package com.brirevan.authoritymanage.bean;

/**
 * 查询应用权限的请求：机型、包名、固件版本与手表id
 */
public class GetUserAppAuthoritiesRequest {

    /** 机型 */
    private String model;
    /** 包名 */
    private String packageName;
    /** 固件版本 */
    private String firmware;
    /** 手表id */
    private String watchId;

    public void setModel(String model) {
        this.model = model;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
