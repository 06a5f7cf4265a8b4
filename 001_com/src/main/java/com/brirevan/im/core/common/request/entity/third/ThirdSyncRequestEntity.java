package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.request.entity.RequestEntity;

/**
 * 第三方离线消息同步请求（命令字 113）
 */
public class ThirdSyncRequestEntity extends RequestEntity {

    public static final int COMMAND = 113;

    private String appKey;
    private String alias;
    private long syncKey;
    private long registId;
    private int pageSize;

    public ThirdSyncRequestEntity() {
        command = COMMAND;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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
        return super.toString() + "{appKey=" + appKey + ", alias=" + alias + ", syncKey=" + syncKey + ", registId=" + registId + ", pageSize=" + pageSize + "}";
    }
}
