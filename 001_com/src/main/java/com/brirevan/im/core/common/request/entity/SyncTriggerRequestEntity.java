package com.brirevan.im.core.common.request.entity;

/**
 * 触发服务器推送离线消息（命令字 25）
 */
public class SyncTriggerRequestEntity extends RequestEntity {

    public static final int COMMAND = 25;

    private long accountId;
    private String accountToken;
    private long registId;

    public SyncTriggerRequestEntity() {
        command = COMMAND;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public String toString() {
        return super.toString() + "{accountId=" + accountId + ", accountToken=" + accountToken + ", registId=" + registId + "}";
    }
}
