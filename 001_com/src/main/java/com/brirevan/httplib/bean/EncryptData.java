/*
 * Holds three encryption settings set through the constructor or setters: a string described as
 * the RSA plaintext, an AES key, and the data_type number for RSA. getAesKey falls back to
 * ContextInterceptor.sKeyEncryptKey when no AES key is set.
 */
package com.brirevan.httplib.bean;

import android.text.TextUtils;

import com.brirevan.i3launcher.ContextInterceptor;

/**
 * description：加密信息
 */
public class EncryptData {

    /**
     * rsa加密的明文
     */
    private String eebbkKey;

    /**
     * aes加密的秘钥，为空时使用默认秘钥
     */
    private String aesKey;

    /**
     * 配置文件中rsa加密明文的data_type
     */
    private int rsaEncryptType;


    public EncryptData(String eebbkKey, String aesKey, int rsaEncryptType) {
        this.eebbkKey = eebbkKey;
        this.aesKey = aesKey;
        this.rsaEncryptType = rsaEncryptType;
    }

    public String getEebbkKey() {
        return eebbkKey;
    }

    public void setEebbkKey(String eebbkKey) {
        this.eebbkKey = eebbkKey;
    }

    public String getAesKey() {
        // Null and empty both count as unset, so setAesKey("") brings back the shared default,
        // while the stored field itself stays as set.
        return TextUtils.isEmpty(aesKey) ? ContextInterceptor.sKeyEncryptKey : aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }


    public int getRsaEncryptType() {
        return rsaEncryptType;
    }

    public void setRsaEncryptType(int rsaEncryptType) {
        this.rsaEncryptType = rsaEncryptType;
    }


}
