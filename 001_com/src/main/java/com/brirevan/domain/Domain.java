package com.brirevan.domain;

/**
 * 路由配置里的域名键：DomainRouteService 按 getName() 查该环境下的地址
 */
public enum Domain {
    BIGDATA("bigdataDomain"),
    IM_JOIN("imJoinDomain"),
    IM_JOIN_GREY("imJoinGreyDomain"),
    IM_BACKUP("imBackupDomainList");

    private final String name;

    Domain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
