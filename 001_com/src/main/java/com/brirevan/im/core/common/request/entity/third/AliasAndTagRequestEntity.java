package com.brirevan.im.core.common.request.entity.third;

import com.brirevan.im.core.common.request.entity.RequestEntity;

/**
 * 设置第三方推送别名与标签（命令字 108）
 */
public class AliasAndTagRequestEntity extends RequestEntity {

    public static final int COMMAND = 108;

    private String alias;
    private String tag;
    private long registId;
    private String appKey;

    public AliasAndTagRequestEntity() {
        command = COMMAND;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return super.toString() + "{alias=" + alias + ", tag=" + tag + ", registId=" + registId + ", appKey=" + appKey + "}";
    }
}
