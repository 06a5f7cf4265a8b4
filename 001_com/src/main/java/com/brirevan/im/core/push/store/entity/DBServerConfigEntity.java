package com.brirevan.im.core.push.store.entity;

/**
 * server_config 表的一行：IM 服务器地址及其连接统计
 */
public class DBServerConfigEntity {

    private Integer id;

    private String domain;

    private String ip;

    private Integer port;

    /** 地址类型（主域名/备用 IP） */
    private Integer type;

    /** 最近一次连接结果 */
    private Integer lastStatus;

    private Integer connectSuccessCount;

    private Integer connectFailedCount;

    private Long lastConnTime;

    private Long createTime;

    private Long updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(Integer lastStatus) {
        this.lastStatus = lastStatus;
    }

    public Integer getConnectSuccessCount() {
        return connectSuccessCount;
    }

    public void setConnectSuccessCount(Integer connectSuccessCount) {
        this.connectSuccessCount = connectSuccessCount;
    }

    public Integer getConnectFailedCount() {
        return connectFailedCount;
    }

    public void setConnectFailedCount(Integer connectFailedCount) {
        this.connectFailedCount = connectFailedCount;
    }

    public Long getLastConnTime() {
        return lastConnTime;
    }

    public void setLastConnTime(Long lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DBServerConfigEntity{id=" + id + ", domain=" + domain + ", ip=" + ip + ", port=" + port + ", type=" + type + ", lastStatus=" + lastStatus + ", connectSuccessCount=" + connectSuccessCount + ", connectFailedCount=" + connectFailedCount + "}";
    }
}
