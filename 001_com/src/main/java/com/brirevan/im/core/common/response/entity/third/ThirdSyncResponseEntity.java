package com.brirevan.im.core.common.response.entity.third;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * 同步下来的一条第三方消息（命令字 114）
 */
public class ThirdSyncResponseEntity extends ResponseEntity {

    public static final int COMMAND = 114;

    private String pkgName;
    private String alias;
    private long syncKey;
    private String msgId;
    private long createTime;
    private byte[] message;

    public ThirdSyncResponseEntity() {
        command = COMMAND;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAlias() {
        return alias;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public byte[] getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return super.toString() + "{pkgName=" + pkgName + ", alias=" + alias + ", syncKey=" + syncKey + ", msgId=" + msgId + ", createTime=" + createTime + ", message=" + (message == null ? 0 : message.length) + "}";
    }
}
