package com.brirevan.im.core.common.request.entity;

/**
 * 登录请求（命令字 3）
 */
public class LoginRequestEntity extends RequestEntity {

    public static final int COMMAND = 3;

    private long registId;
    private String registToken;
    private long sdkVersion;
    private String imSdkVersionName;
    private String baseRequestParam;
    private String eebbkKey;
    private String deviceToken;
    private int platform;
    private long timestamp;

    public LoginRequestEntity() {
        command = COMMAND;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setRegistToken(String registToken) {
        this.registToken = registToken;
    }

    public void setSdkVersion(long sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setImSdkVersionName(String imSdkVersionName) {
        this.imSdkVersionName = imSdkVersionName;
    }

    public void setBaseRequestParam(String baseRequestParam) {
        this.baseRequestParam = baseRequestParam;
    }

    public void setEebbkKey(String eebbkKey) {
        this.eebbkKey = eebbkKey;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return super.toString() + "{registId=" + registId + ", registToken=" + registToken + ", sdkVersion=" + sdkVersion + ", imSdkVersionName=" + imSdkVersionName + ", baseRequestParam=" + baseRequestParam + ", eebbkKey=" + eebbkKey + ", deviceToken=" + deviceToken + ", platform=" + platform + ", timestamp=" + timestamp + "}";
    }
}
