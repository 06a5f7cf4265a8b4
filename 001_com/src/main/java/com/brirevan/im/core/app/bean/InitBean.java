package com.brirevan.im.core.app.bean;

/**
 * IM 服务器地址：域名、IP 与端口
 */
public class InitBean {

    private String domain;

    private String ip;

    private int port;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "InitBean{domain=" + domain + ", ip=" + ip + ", port=" + port + "}";
    }
}
