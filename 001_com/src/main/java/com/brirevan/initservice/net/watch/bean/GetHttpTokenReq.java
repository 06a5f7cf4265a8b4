package com.brirevan.initservice.net.watch.bean;

/**
 * POST /smartwatch/rsa/getToken 的请求体。
 */
public class GetHttpTokenReq {

    private String keyId;

    private String encryptContent;

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setEncryptContent(String encryptContent) {
        this.encryptContent = encryptContent;
    }

    @Override
    public String toString() {
        return "GetHttpTokenReq{"
                + "keyId=" + keyId
                + ", encryptContent=" + encryptContent
                + '}';
    }
}
