package com.brirevan.im.core.common.request.entity;

/**
 * 业务账号上线/下线请求（命令字 5）
 */
public class AccountRequestEntity extends RequestEntity {

    public static final int COMMAND = 5;

    private long registId;
    private String businessId;
    private int businessType;
    private String businessToken;
    private int status;
    private String appKey;
    private int lowPower;

    public AccountRequestEntity() {
        command = COMMAND;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLowPower(int lowPower) {
        this.lowPower = lowPower;
    }

    @Override
    public String toString() {
        return super.toString() + "{registId=" + registId + ", businessId=" + businessId + ", businessType=" + businessType + ", businessToken=" + businessToken + ", status=" + status + ", appKey=" + appKey + ", lowPower=" + lowPower + "}";
    }
}
