package com.brirevan.im.core.common.response.entity;

/**
 * 有新消息待同步通知（命令字 11）
 */
public class SyncInformResponseEntity extends ResponseEntity {

    public static final int COMMAND = 11;

    private long imAccountId;
    private long syncKey;

    public SyncInformResponseEntity() {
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
