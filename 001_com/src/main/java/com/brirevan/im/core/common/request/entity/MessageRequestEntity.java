package com.brirevan.im.core.common.request.entity;

/**
 * 群聊/对话消息请求（命令字 9）
 */
public class MessageRequestEntity extends RequestEntity {

    public static final int COMMAND = 9;

    private long dialogId;
    private long imAccountId;
    private long registId;
    private int msgType;
    private String msgId;
    private byte[] msg;
    private int contentType;
    private int needResponse;
    private int noSensitivity;

    public MessageRequestEntity() {
        command = COMMAND;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setNeedResponse(int needResponse) {
        this.needResponse = needResponse;
    }

    public void setNoSensitivity(int noSensitivity) {
        this.noSensitivity = noSensitivity;
    }

    @Override
    public String toString() {
        return super.toString() + "{dialogId=" + dialogId + ", imAccountId=" + imAccountId + ", registId=" + registId + ", msgType=" + msgType + ", msgId=" + msgId + ", msg=" + (msg == null ? 0 : msg.length) + ", contentType=" + contentType + ", needResponse=" + needResponse + ", noSensitivity=" + noSensitivity + "}";
    }
}
