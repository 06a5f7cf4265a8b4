/*
 * Reply payload of getPublicKey in ICodeVerifyHttp: two read-only strings, the public key and the
 * check result, exposed only through getters.
 */
package com.brirevan.systemui.pop.bean;

/**
 * 公钥数据类
 */
public class PublicKeyBean {

    /**
     * 公钥
     */
    private String publicKey;

    /**
     * 验证结果
     */
    private String checkResult;

    public String getPublicKey() {
        return publicKey;
    }

    public String getCheckResult() {
        return checkResult;
    }

    @Override
    public String toString() {
        return "PrivateKeyBean{" +
                "checkResult='" + checkResult + '\'' +
                ", privateKey='" + publicKey + '\'' +
                '}';
    }
}
