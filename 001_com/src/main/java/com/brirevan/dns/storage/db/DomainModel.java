package com.brirevan.dns.storage.db;

/**
 * HttpDns 缓存的一条解析记录：域名、解析出的 IP、各自的 TTL、运营商、创建时间和优先级
 * （列名见 HttpDnsContract.DomainColumns）
 */
public class DomainModel {

    private long id;
    private String domain;
    private long domainTTL;
    private String ip;
    private long ipTTL;
    private String sp;
    private long createTime;
    private int priority;

    public long getId() {
        return id;
    }

    public String getDomain() {
        return domain;
    }

    public long getDomainTTL() {
        return domainTTL;
    }

    public String getIp() {
        return ip;
    }

    public long getIpTTL() {
        return ipTTL;
    }

    public String getSp() {
        return sp;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPriority() {
        return priority;
    }
}
