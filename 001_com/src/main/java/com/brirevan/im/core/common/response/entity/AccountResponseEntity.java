package com.brirevan.im.core.common.response.entity;

/**
 * 业务账号上线结果（命令字 6）
 */
public class AccountResponseEntity extends ResponseEntity {

    public static final int COMMAND = 6;

    private long imAccountId;
    private String accountToken;

    public AccountResponseEntity() {
        command = COMMAND;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    @Override
    public String toString() {
        return super.toString() + "{imAccountId=" + imAccountId + ", accountToken=" + accountToken + "}";
    }
}
