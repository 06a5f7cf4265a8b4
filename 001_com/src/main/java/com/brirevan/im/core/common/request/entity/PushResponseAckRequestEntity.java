package com.brirevan.im.core.common.request.entity;

/**
 * 推送消息确认（命令字 36）
 */
public class PushResponseAckRequestEntity extends RequestEntity {

    public static final int COMMAND = 36;

    private long imAccountId;
    private long syncKey;
    private long registId;

    public PushResponseAckRequestEntity() {
        command = COMMAND;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public String toString() {
        return super.toString() + "{imAccountId=" + imAccountId + ", syncKey=" + syncKey + ", registId=" + registId + "}";
    }
}
