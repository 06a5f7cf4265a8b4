// Stand-in for the watch account system's HTTP config bean: the values initservice's AppInfoProvider serves (one row).
package com.brirevan.system.account.bean;

public class HttpConfig {

    private final String grey;
    private final String rsaPublicKey;
    private final String encSwitch;
    private final String selfRsaPublicKey;
    private final String httpHeadParam;
    private final int ts;
    private final String ae;

    public HttpConfig(String grey, String rsaPublicKey, String encSwitch, String selfRsaPublicKey,
                      String httpHeadParam, int ts, String ae) {
        this.grey = grey;
        this.rsaPublicKey = rsaPublicKey;
        this.encSwitch = encSwitch;
        this.selfRsaPublicKey = selfRsaPublicKey;
        this.httpHeadParam = httpHeadParam;
        this.ts = ts;
        this.ae = ae;
    }

    public String getGrey() {
        return grey;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public String getEncSwitch() {
        return encSwitch;
    }

    public String getSelfRsaPublicKey() {
        return selfRsaPublicKey;
    }

    public String getHttpHeadParam() {
        return httpHeadParam;
    }

    public int getTs() {
        return ts;
    }

    public String getAe() {
        return ae;
    }
}
