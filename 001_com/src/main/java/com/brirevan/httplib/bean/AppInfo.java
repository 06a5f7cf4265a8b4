package com.brirevan.httplib.bean;

/**
 * 请求时附带的应用信息：加密开关、灰度、RSA 公钥与版本
 */
public class AppInfo {

    private String encSwitch;

    private String grey;

    private String rsaPublicKey;

    private String version;

    public void setEncSwitch(String encSwitch) {
        this.encSwitch = encSwitch;
    }

    public void setGrey(String grey) {
        this.grey = grey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
