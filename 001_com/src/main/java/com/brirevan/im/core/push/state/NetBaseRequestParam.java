package com.brirevan.im.core.push.state;

/**
 * 登录请求附带的基础参数（JSON）
 */
public class NetBaseRequestParam {

    private String imFlag;

    private String appId;

    private String program;

    private String timestamp;

    private String deviceId;

    private String token;

    private String accountId;

    private long registId;

    public void setImFlag(String imFlag) {
        this.imFlag = imFlag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public String toString() {
        return "NetBaseRequestParam{imFlag=" + imFlag + ", appId=" + appId + ", program=" + program + ", timestamp=" + timestamp + ", deviceId=" + deviceId + ", token=" + token + ", accountId=" + accountId + ", registId=" + registId + "}";
    }
}
