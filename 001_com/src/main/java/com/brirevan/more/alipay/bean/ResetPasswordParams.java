package com.brirevan.more.alipay.bean;

/**
 * 重置支付宝密码（发送短信验证码）请求
 */
public class ResetPasswordParams {

    private String accountId;

    /** 应用类型，1 为支付宝 */
    private int type;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
