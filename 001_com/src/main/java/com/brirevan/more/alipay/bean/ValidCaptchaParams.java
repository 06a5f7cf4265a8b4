package com.brirevan.more.alipay.bean;

/**
 * 校验短信验证码请求：key 为 RSA 加密后的验证码
 */
public class ValidCaptchaParams {

    private String accountId;

    private int type;

    private String key;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
