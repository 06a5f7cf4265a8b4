package com.brirevan.more.alipay.bean;

/**
 * 验证码校验结果：result 为 1 表示通过，accountId 为用验证码派生密钥 AES 加密的绑定号
 */
public class NetValidCaptcha {

    private int result;

    private String accountId;

    public int getResult() {
        return result;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String toString() {
        return "NetValidCaptcha{result=" + result + "}";
    }
}
