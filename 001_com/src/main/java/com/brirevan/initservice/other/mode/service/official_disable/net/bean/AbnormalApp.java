package com.brirevan.initservice.other.mode.service.official_disable.net.bean;

/**
 * 服务器下发的异常禁用应用。
 */
public class AbnormalApp {

    private String packageName;

    private Integer versionCode;

    private String remark;

    public String getPackageName() {
        return packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return "AbnormalApp{"
                + "packageName=" + packageName
                + ", versionCode=" + versionCode
                + ", remark=" + remark
                + '}';
    }
}
