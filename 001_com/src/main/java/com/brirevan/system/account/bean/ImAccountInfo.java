package com.brirevan.system.account.bean;

/**
 * 手表账号的 IM 账号信息（账号数据里 imAccountInfo 一列的 JSON）
 */
public class ImAccountInfo {

    private long imAccountId;

    public long getImAccountId() {
        return imAccountId;
    }

    @Override
    public String toString() {
        return "ImAccountInfo{imAccountId=" + imAccountId + '}';
    }
}
