package com.brirevan.i3launcher;

/**
 * 路由环境下的一条域名配置(服务名与域名)
 */
public class DomainRecord {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
