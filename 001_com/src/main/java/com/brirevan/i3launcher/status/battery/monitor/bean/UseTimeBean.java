package com.brirevan.i3launcher.status.battery.monitor.bean;

/**
 * 应用前后台使用时长
 */
public class UseTimeBean {
    private String pkgName;
    private String appName;
    private String targetActivity;
    private long frontTime;
    private long backTime;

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

    public long getFrontTime() {
        return frontTime;
    }

    public void setFrontTime(long frontTime) {
        this.frontTime = frontTime;
    }

    public long getBackTime() {
        return backTime;
    }

    public void setBackTime(long backTime) {
        this.backTime = backTime;
    }

    @Override
    public String toString() {
        return "UseTimeBean{" + "pkgName=" + pkgName + ", " + "appName=" + appName + ", " + "targetActivity=" + targetActivity + ", " + "frontTime=" + frontTime + ", " + "backTime=" + backTime + "}";
    }
}
