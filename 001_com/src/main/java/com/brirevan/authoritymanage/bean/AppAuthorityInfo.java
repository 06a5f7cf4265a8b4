package com.brirevan.authoritymanage.bean;

import java.util.List;

/**
 * 一个应用的权限信息：包名、版本号、权限列表
 */
public class AppAuthorityInfo {

    /** 包名 */
    private String packageName;
    /** 版本号 */
    private int versionCode;
    /** 权限列表 */
    private List<AuthorityInfo> appAuthorities;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public List<AuthorityInfo> getAppAuthorities() {
        return appAuthorities;
    }

    public void setAppAuthorities(List<AuthorityInfo> appAuthorities) {
        this.appAuthorities = appAuthorities;
    }
}
