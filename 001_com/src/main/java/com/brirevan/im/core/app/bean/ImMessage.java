package com.brirevan.im.core.app.bean;

/**
 * IM 消息体（PushMessage.msg 的 JSON）
 */
public class ImMessage {

    /** 消息类型，决定分发给哪些应用 */
    private Integer type;

    private String watchId;

    private String content;

    private long timestamp;

    /** SystemMessageConfig 的 JSON */
    private String systemMessageConfig;

    /** WatchNotificationContent 的 JSON */
    private String watchNotificationContent;

    public Integer getType() {
        return type;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSystemMessageConfig() {
        return systemMessageConfig;
    }

    public String getWatchNotificationContent() {
        return watchNotificationContent;
    }

    @Override
    public String toString() {
        return "ImMessage{type=" + type + ", watchId=" + watchId + ", content=" + content + ", timestamp=" + timestamp + ", systemMessageConfig=" + systemMessageConfig + ", watchNotificationContent=" + watchNotificationContent + "}";
    }
}
