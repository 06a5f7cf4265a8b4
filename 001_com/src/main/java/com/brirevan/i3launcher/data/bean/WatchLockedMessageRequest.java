package com.brirevan.i3launcher.data.bean;

/**
 * 获取主人留言的请求
 */
public class WatchLockedMessageRequest {
    private String watchId;

    public WatchLockedMessageRequest() {
    }

    public WatchLockedMessageRequest(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "WatchLockedMessageRequest{" + "watchId=" + watchId + "}";
    }
}
