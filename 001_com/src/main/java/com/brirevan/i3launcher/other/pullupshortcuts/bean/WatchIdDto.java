package com.brirevan.i3launcher.other.pullupshortcuts.bean;

/**
 * 只带手表 ID 的请求体
 */
public class WatchIdDto {
    private String watchId;

    public WatchIdDto() {
    }

    public WatchIdDto(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    @Override
    public String toString() {
        return "WatchIdDto{" + "watchId=" + watchId + "}";
    }
}
