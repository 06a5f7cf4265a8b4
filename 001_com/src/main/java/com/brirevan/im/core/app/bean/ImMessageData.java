package com.brirevan.im.core.app.bean;

/**
 * 分发给其它应用的 IM 消息（extra "data" 的 JSON）
 */
public class ImMessageData {

    private int msgType;

    private long accountId;

    private long dialogId;

    private long syncKey;

    private String msgId;

    private long registId;

    private long createTime;

    private long localReceiveTime;

    private int contentType;

    private ImMessage message;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLocalReceiveTime(long localReceiveTime) {
        this.localReceiveTime = localReceiveTime;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public ImMessage getMessage() {
        return message;
    }

    public void setMessage(ImMessage message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ImMessageData{msgType=" + msgType + ", accountId=" + accountId + ", dialogId=" + dialogId + ", syncKey=" + syncKey + ", msgId=" + msgId + ", registId=" + registId + ", createTime=" + createTime + ", localReceiveTime=" + localReceiveTime + "}";
    }
}
