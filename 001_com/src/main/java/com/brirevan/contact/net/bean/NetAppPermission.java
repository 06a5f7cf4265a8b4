package com.brirevan.contact.net.bean;

/**
 * 服务器常量配置：v 为可获取联系人权限的应用白名单（PkgProviderPermission 的 JSON 数组）
 */
public class NetAppPermission {

    private String v;

    public String getV() {
        return v;
    }
}
