package com.brirevan.im.core.common.response.entity;

/**
 * 同步完成通知（命令字 14）
 */
public class SyncFinishResponseEntity extends ResponseEntity {

    public static final int COMMAND = 14;

    private long imAccountId;
    private long syncKey;

    public SyncFinishResponseEntity() {
        command = COMMAND;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return super.toString() + "{imAccountId=" + imAccountId + ", syncKey=" + syncKey + "}";
    }
}
