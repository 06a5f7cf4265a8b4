package com.brirevan.im.core.push.store.entity;

/**
 * account_session 表的一行：业务账号与 IM 账号的会话
 */
public class DBAccountSessionEntity {

    private Integer id;

    private String businessId;

    private String businessToken;

    private Long accountId;

    private String accountToken;

    /** 在线状态 */
    private Integer uplineState;

    private Long createTime;

    private Long updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public Integer getUplineState() {
        return uplineState;
    }

    public void setUplineState(Integer uplineState) {
        this.uplineState = uplineState;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DBAccountSessionEntity{id=" + id + ", businessId=" + businessId + ", businessToken=" + businessToken + ", accountId=" + accountId + ", accountToken=" + accountToken + ", uplineState=" + uplineState + ", createTime=" + createTime + ", updateTime=" + updateTime + "}";
    }
}
