package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.request.entity.RequestEntity;

/**
 * 触发第三方离线消息推送（命令字 110）
 */
public class ThirdSyncTriggerRequestEntity extends RequestEntity {

    public static final int COMMAND = 110;

    private String appKey;
    private String alias;
    private long registId;

    public ThirdSyncTriggerRequestEntity() {
        command = COMMAND;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public String toString() {
        return super.toString() + "{appKey=" + appKey + ", alias=" + alias + ", registId=" + registId + "}";
    }
}
