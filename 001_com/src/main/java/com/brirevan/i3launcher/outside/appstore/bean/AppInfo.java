package com.brirevan.i3launcher.outside.appstore.bean;

/**
 * 应用商店应用的下载信息
 */
public class AppInfo {
    private String packageName;
    private String name;
    private int version;
    private int size;
    private String urlList;
    private int networkMode;
    private int status;
    private int progress;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrlList() {
        return urlList;
    }

    public void setUrlList(String urlList) {
        this.urlList = urlList;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "AppInfo{" + "packageName=" + packageName + ", " + "name=" + name + ", " + "version=" + version + ", " + "size=" + size + ", " + "urlList=" + urlList + ", " + "networkMode=" + networkMode + ", " + "status=" + status + ", " + "progress=" + progress + "}";
    }
}
