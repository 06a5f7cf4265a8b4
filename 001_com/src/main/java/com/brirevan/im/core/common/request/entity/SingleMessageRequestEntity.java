package com.brirevan.im.core.common.request.entity;

/**
 * 单聊消息请求（命令字 40）
 */
public class SingleMessageRequestEntity extends RequestEntity {

    public static final int COMMAND = 40;

    private long accountId;
    private long receiverId;
    private String msgId;
    private int msgType;
    private byte[] message;
    private int contentType;
    private long registId;
    private int needResponse;
    private int noSensitivity;

    public SingleMessageRequestEntity() {
        command = COMMAND;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setNeedResponse(int needResponse) {
        this.needResponse = needResponse;
    }

    public void setNoSensitivity(int noSensitivity) {
        this.noSensitivity = noSensitivity;
    }

    @Override
    public String toString() {
        return super.toString() + "{accountId=" + accountId + ", receiverId=" + receiverId + ", msgId=" + msgId + ", msgType=" + msgType + ", message=" + (message == null ? 0 : message.length) + ", contentType=" + contentType + ", registId=" + registId + ", needResponse=" + needResponse + ", noSensitivity=" + noSensitivity + "}";
    }
}
