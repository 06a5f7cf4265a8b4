package com.brirevan.im.core.common.response.entity;

/**
 * 消息发送结果（命令字 10）
 */
public class MessageResponseEntity extends ResponseEntity {

    public static final int COMMAND = 10;

    private long syncKey;
    private String msgId;

    public MessageResponseEntity() {
        command = COMMAND;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return super.toString() + "{syncKey=" + syncKey + ", msgId=" + msgId + "}";
    }
}
