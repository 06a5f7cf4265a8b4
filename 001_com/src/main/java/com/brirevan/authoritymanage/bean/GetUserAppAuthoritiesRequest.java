package com.brirevan.authoritymanage.bean;

/**
 * 查询应用权限的请求：机型与包名
 */
public class GetUserAppAuthoritiesRequest {

    /** 机型 */
    private String model;
    /** 包名 */
    private String packageName;

    public void setModel(String model) {
        this.model = model;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
