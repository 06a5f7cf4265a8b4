package com.brirevan.initservice.net.watch.bean;

import java.util.List;

/**
 * POST /watchAppVersion/report 的请求体：已安装/已卸载的应用和系统版本。
 * updateType 0 表示全部上传（覆盖服务器的数据）。
 */
public class NetAppVersionReportParam {

    private String watchId;

    private String reqId;

    private String version;

    private String buildTime;

    private Integer updateType;

    private List<AppVersion> install;

    private List<String> uninstall;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public List<AppVersion> getInstall() {
        return install;
    }

    public void setInstall(List<AppVersion> install) {
        this.install = install;
    }

    public List<String> getUninstall() {
        return uninstall;
    }

    public void setUninstall(List<String> uninstall) {
        this.uninstall = uninstall;
    }

    @Override
    public String toString() {
        return "NetAppVersionReportParam{watchId=" + watchId + ", reqId=" + reqId + ", version=" + version
                + ", buildTime=" + buildTime + ", updateType=" + updateType + ", install=" + install
                + ", uninstall=" + uninstall + '}';
    }

    /**
     * 一个应用的包名和版本名。
     */
    public static class AppVersion {

        private String packageName;

        private String version;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "AppVersion{packageName=" + packageName + ", version=" + version + '}';
        }
    }
}
