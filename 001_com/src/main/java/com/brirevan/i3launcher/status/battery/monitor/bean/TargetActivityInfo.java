package com.brirevan.i3launcher.status.battery.monitor.bean;

/**
 * 应用与其目标页面
 */
public class TargetActivityInfo {
    private String pkgName;
    private String appName;
    private String targetActivity;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(String targetActivity) {
        this.targetActivity = targetActivity;
    }

    @Override
    public String toString() {
        return "TargetActivityInfo{" + "pkgName=" + pkgName + ", " + "appName=" + appName + ", " + "targetActivity=" + targetActivity + "}";
    }
}
