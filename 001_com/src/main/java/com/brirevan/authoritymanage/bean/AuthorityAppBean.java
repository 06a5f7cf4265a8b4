package com.brirevan.authoritymanage.bean;

/**
 * 需要初始化权限的应用：包名、目标 Activity、版本号
 */
public class AuthorityAppBean {

    /** 包名 */
    private String packageName;
    /** 目标 Activity */
    private String targetActivity;
    /** 版本号 */
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(String targetActivity) {
        this.targetActivity = targetActivity;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
