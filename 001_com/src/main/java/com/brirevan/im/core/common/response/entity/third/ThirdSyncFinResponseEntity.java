package com.brirevan.im.core.common.response.entity.third;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * 第三方同步完成通知（命令字 115）
 */
public class ThirdSyncFinResponseEntity extends ResponseEntity {

    public static final int COMMAND = 115;

    private String alias;
    private long imAccountId;
    private long syncKey;

    public ThirdSyncFinResponseEntity() {
        command = COMMAND;
    }

    public String getAlias() {
        return alias;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    @Override
    public String toString() {
        return super.toString() + "{alias=" + alias + ", imAccountId=" + imAccountId + ", syncKey=" + syncKey + "}";
    }
}
