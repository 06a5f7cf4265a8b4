package com.brirevan.clockwidget.module.upgrade.bean;

/**
 * 手表上安装的一个三方应用：包名、版本号、应用名和类型（InstalledApkManager 以 1 表示三方应用）
 */
public class UserApp {

    private String packageName;
    private int versionCode;
    private String appName;
    private int type;

    public UserApp(String packageName, int versionCode, String appName, int type) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.appName = appName;
        this.type = type;
    }
}
