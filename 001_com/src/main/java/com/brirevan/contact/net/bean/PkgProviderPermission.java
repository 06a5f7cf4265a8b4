package com.brirevan.contact.net.bean;

/**
 * 白名单中的一个应用
 */
public class PkgProviderPermission {

    private String pkgName;

    public String getPkgName() {
        return pkgName;
    }
}
