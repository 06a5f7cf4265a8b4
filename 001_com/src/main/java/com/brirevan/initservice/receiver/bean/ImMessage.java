package com.brirevan.initservice.receiver.bean;

/**
 * IM 服务器下发的消息体，ImMessageData 的 message。
 */
public class ImMessage {

    private Integer type;

    private String watchId;

    private String content;

    private Long timestamp;

    public Integer getType() {
        return type;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getContent() {
        return content;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "ImMessage{"
                + "type=" + type
                + ", watchId=" + watchId
                + ", content=" + content
                + ", timestamp=" + timestamp
                + '}';
    }
}
