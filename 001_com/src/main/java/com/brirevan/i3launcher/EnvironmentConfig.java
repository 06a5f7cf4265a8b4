/*
 * Holds one environment entry of the route response as Gson maps it: id, name and domain records.
 * DomainRouteService turns each entry into a RouteInfo. Fields are set only through the
 * constructor or by Gson.
 */
package com.brirevan.i3launcher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnvironmentConfig {
    /**
     * 环境id
     */
    @SerializedName("envId")
    private final Integer envId;
    /**
     * 环境名称
     */
    @SerializedName("envName")
    private final String envName;
    /**
     * 域名根据参数对应值
     */
    @SerializedName("domains")
    private final List<DomainRecord> domains;

    public EnvironmentConfig(Integer envId, String envName, List<DomainRecord> domainRecords) {
        this.envId = envId;
        this.envName = envName;
        this.domains = domainRecords;
    }

    public Integer getEnvId() {
        return envId;
    }

    public String getEnvName() {
        return envName;
    }

    /**
     * May be null when the JSON lacks "domains", and DomainRouteService skips such entries.
     */
    public List<DomainRecord> getDomains() {
        return domains;
    }
}
