package com.brirevan.initservice.net.watch.bean;

/**
 * 手表推送给手机的消息，POST /push/watchtomobile 的请求体。
 */
public class PushToWatch {

    private String watchId;

    private Integer type;

    private String data;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PushToWatch{"
                + "watchId=" + watchId
                + ", type=" + type
                + ", data=" + data
                + '}';
    }
}
