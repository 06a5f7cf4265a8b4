package com.brirevan.im.core.common.response.entity;

/**
 * 服务器实时推送的一条消息（命令字 35）
 */
public class PushResponseEntity extends ResponseEntity {

    public static final int COMMAND = 35;

    private long imAccountId;
    private long dialogId;
    private long syncKey;
    private String msgId;
    private int msgType;
    private int contentType;
    private long registId;
    private long createTime;
    private byte[] msg;

    public PushResponseEntity() {
        command = COMMAND;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public long getRegistId() {
        return registId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public byte[] getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return super.toString() + "{imAccountId=" + imAccountId + ", dialogId=" + dialogId + ", syncKey=" + syncKey + ", msgId=" + msgId + ", msgType=" + msgType + ", contentType=" + contentType + ", registId=" + registId + ", createTime=" + createTime + ", msg=" + (msg == null ? 0 : msg.length) + "}";
    }
}
