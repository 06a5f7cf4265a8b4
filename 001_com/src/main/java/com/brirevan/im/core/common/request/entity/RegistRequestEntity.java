package com.brirevan.im.core.common.request.entity;

/**
 * 注册请求：设备信息换取 registId（命令字 1）
 */
public class RegistRequestEntity extends RequestEntity {

    public static final int COMMAND = 1;

    private String appKey;
    private String basebandVersion;
    private String buildNumber;
    private String deviceId;
    private String modelNumber;
    private String pkgName;
    private int platform;
    private String resolution;
    private String sdkVerison;
    private String sysName;
    private String sysVersion;

    public RegistRequestEntity() {
        command = COMMAND;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBasebandVersion(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSdkVerison(String sdkVerison) {
        this.sdkVerison = sdkVerison;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    public String toString() {
        return super.toString() + "{appKey=" + appKey + ", basebandVersion=" + basebandVersion + ", buildNumber=" + buildNumber + ", deviceId=" + deviceId + ", modelNumber=" + modelNumber + ", pkgName=" + pkgName + ", platform=" + platform + ", resolution=" + resolution + ", sdkVerison=" + sdkVerison + ", sysName=" + sysName + ", sysVersion=" + sysVersion + "}";
    }
}
