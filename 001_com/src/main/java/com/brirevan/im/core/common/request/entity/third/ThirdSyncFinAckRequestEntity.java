package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.request.entity.RequestEntity;

/**
 * 第三方同步完成确认（命令字 116）
 */
public class ThirdSyncFinAckRequestEntity extends RequestEntity {

    public static final int COMMAND = 116;

    private String alias;
    private long syncKey;
    private long registId;
    private String appKey;

    public ThirdSyncFinAckRequestEntity() {
        command = COMMAND;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return super.toString() + "{alias=" + alias + ", syncKey=" + syncKey + ", registId=" + registId + ", appKey=" + appKey + "}";
    }
}
