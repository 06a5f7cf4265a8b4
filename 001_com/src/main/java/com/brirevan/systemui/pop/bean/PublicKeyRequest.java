/*
 * Request body for getPublicKey in ICodeVerifyHttp, pairing the bound number with the verification
 * code the phone received. Both values are fixed by the constructor and are read-only afterwards.
 */
package com.brirevan.systemui.pop.bean;

/**
 * 公钥请求参数
 */

public class PublicKeyRequest {

    /**
     * 绑定的号码
     */
    private String bindNumber;

    /**
     * 手机收到的验证码
     */
    private String verifyCode;


    public PublicKeyRequest(String bindNumber, String verifyCode) {
        this.bindNumber = bindNumber;
        this.verifyCode = verifyCode;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    @Override
    public String toString() {
        return "PrivateKeyRequest{" +
                "bindNumber='" + bindNumber + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                '}';
    }
}
