package com.brirevan.initservice.net.watch.bean;

/**
 * POST /smartwatch/rsa/getToken 的结果：用 TEE 密钥加密的 HTTP token。
 */
public class GetHttpTokenResp {

    private String token;

    public String getToken() {
        return token;
    }

    /**
     * 日志用：不打印 token 本身，只打印长度。
     */
    public String simpleString() {
        return "GetHttpTokenResp{tokenLength=" + (token == null ? 0 : token.length()) + '}';
    }
}
