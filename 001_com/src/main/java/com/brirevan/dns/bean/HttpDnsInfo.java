package com.brirevan.dns.bean;

/**
 * 服务器下发的HttpDns配置（手表初始化数据中的 httpDnsInfo）
 */
public class HttpDnsInfo {

    /** HttpDns开关，1为开启 */
    private Integer dnsSwitch;
    /** HttpDns服务器ip，为空时使用内置地址 */
    private String httpDnsIp;

    public Integer getDnsSwitch() {
        return dnsSwitch;
    }

    public String getHttpDnsIp() {
        return httpDnsIp;
    }

    @Override
    public String toString() {
        return "HttpDnsInfo{dnsSwitch=" + dnsSwitch + ", httpDnsIp='" + httpDnsIp + "'}";
    }
}
