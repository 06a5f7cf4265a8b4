package com.brirevan.im.core.common.request.entity;

/**
 * 同步完成确认（命令字 15）
 */
public class SyncFinishAckRequestEntity extends RequestEntity {

    public static final int COMMAND = 15;

    private long imAccountId;
    private long syncKey;
    private long registId;

    public SyncFinishAckRequestEntity() {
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
