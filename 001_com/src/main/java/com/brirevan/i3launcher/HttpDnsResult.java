/*
 * Holds one HTTP DNS answer: the host that was asked about, the IP list returned for it and its
 * ttl. Each value is set and read through plain accessors, and toString formats them for logging.
 */
package com.brirevan.i3launcher;

import java.util.List;

/**
 * httpdns的返回内容
 */
public class HttpDnsResult {
    private String host;
    private List<String> ips;
    private long ttl;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "HttpDNSResult{" +
                "host='" + host + '\'' +
                ", ips=" + ips +
                ", ttl=" + ttl +
                '}';
    }
}
