package com.brirevan.i3launcher.other.pullupshortcuts.bean;

/**
 * 推荐地址请求体
 */
public class NetAddressRequest {
    private String watchId;

    public NetAddressRequest() {
    }

    public NetAddressRequest(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    @Override
    public String toString() {
        return "NetAddressRequest{" + "watchId=" + watchId + "}";
    }
}
