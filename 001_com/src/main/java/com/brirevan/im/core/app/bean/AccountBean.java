/*
 * Holds one IM account: a business-side ID and token, the IM-side numeric ID and token, and a
 * login state meant to take OFFLINE or ONLINE. Apart from plain getters and setters, the only
 * logic is toString, which passes identifiers and tokens through TextMasker.
 */
package com.brirevan.im.core.app.bean;

import com.brirevan.i3launcher.TextMasker;

/**
 * IM账号实体类
 */
public class AccountBean {
    /**
     * These are the login-state values. state is a plain int with no check, so any number is
     * stored as-is, and a new bean starts at 0, which equals OFFLINE.
     */
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;

    /*** 业务账号ID */
    private String businessId;
    private String businessToken;
    /*** IM账号ID */
    private long imAccountId;
    /*** IM账号token */
    private String imAccountToken;

    /*** 登录状态 */
    private int state;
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

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public String getImAccountToken() {
        return imAccountToken;
    }

    public void setImAccountToken(String imAccountToken) {
        this.imAccountToken = imAccountToken;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Every field except state goes through a TextMasker call. imAccountId and imAccountToken
        // are first converted with String.valueOf, so a null token reaches maskNickname as the
        // text "null". businessId and businessToken are passed as they are.
        return "AccountBean{" +
                "businessId='" + TextMasker.maskIdCard(businessId) + '\'' +
                ", businessToken='" + TextMasker.maskNickname(businessToken) + '\'' +
                ", imAccountId=" + TextMasker.maskNickname(String.valueOf(imAccountId)) +
                ", imAccountToken='" + TextMasker.maskNickname(String.valueOf(imAccountToken)) + '\'' +
                ", state=" + state +
                '}';
    }
}
