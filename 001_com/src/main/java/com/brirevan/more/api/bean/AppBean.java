package com.brirevan.more.api.bean;

/**
 * 已安装（网页）应用的版本信息
 */
public class AppBean {

    private String packageName;

    private Integer versionCode;

    private String name;

    private String versionName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "AppBean{packageName=" + packageName + ", versionCode=" + versionCode + ", name=" + name + ", versionName=" + versionName + "}";
    }
}
