package com.brirevan.i3launcher.develop.config.net;

/**
 * 路由配置请求体
 */
public class RouteInfoRequest {
    private String deviceModel;
    private Integer accountType;
    private String accountInfo;
    private int pushType;

    public RouteInfoRequest() {
    }

    public RouteInfoRequest(String deviceModel, Integer accountType, String accountInfo, int pushType) {
        this.deviceModel = deviceModel;
        this.accountType = accountType;
        this.accountInfo = accountInfo;
        this.pushType = pushType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public int getPushType() {
        return pushType;
    }

    @Override
    public String toString() {
        return "RouteInfoRequest{" + "deviceModel=" + deviceModel + ", " + "accountType=" + accountType + ", " + "accountInfo=" + accountInfo + ", " + "pushType=" + pushType + "}";
    }
}
