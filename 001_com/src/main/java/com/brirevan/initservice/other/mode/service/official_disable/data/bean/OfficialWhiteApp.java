package com.brirevan.initservice.other.mode.service.official_disable.data.bean;

/**
 * 官方禁用白名单应用（服务器）。
 */
public class OfficialWhiteApp {

    private String name;

    private String packageName;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "OfficialWhiteApp{"
                + "name=" + name
                + ", packageName=" + packageName
                + '}';
    }
}
