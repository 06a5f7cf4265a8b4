package com.brirevan.im.core.common.request.entity;

/**
 * 模式（角色）请求（命令字 44）
 */
public class ModeRequestEntity extends RequestEntity {

    public static final int COMMAND = 44;

    private long accountId;
    private long registId;
    private int businessType;
    private String params;

    public ModeRequestEntity() {
        command = COMMAND;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return super.toString() + "{accountId=" + accountId + ", registId=" + registId + ", businessType=" + businessType + ", params=" + params + "}";
    }
}
