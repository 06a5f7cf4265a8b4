package com.brirevan.im.core.common.request.entity;

/**
 * 离线消息同步请求（按 syncKey 分页）（命令字 12）
 */
public class SyncRequestEntity extends RequestEntity {

    public static final int COMMAND = 12;

    private long imAccountId;
    private long syncKey;
    private long registId;
    private int pageSize;

    public SyncRequestEntity() {
        command = COMMAND;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return super.toString() + "{imAccountId=" + imAccountId + ", syncKey=" + syncKey + ", registId=" + registId + ", pageSize=" + pageSize + "}";
    }
}
