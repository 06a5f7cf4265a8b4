package com.brirevan.im.core.common.response.entity.third;

import com.brirevan.im.core.common.response.entity.ResponseEntity;

/**
 * 第三方有新消息待同步通知（命令字 112）
 */
public class ThirdSyncInformResponseEntity extends ResponseEntity {

    public static final int COMMAND = 112;

    private String pkgName;
    private String alias;
    private long syncKey;

    public ThirdSyncInformResponseEntity() {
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

    @Override
    public String toString() {
        return super.toString() + "{pkgName=" + pkgName + ", alias=" + alias + ", syncKey=" + syncKey + "}";
    }
}
