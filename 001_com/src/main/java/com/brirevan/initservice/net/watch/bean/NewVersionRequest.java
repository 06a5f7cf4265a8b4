package com.brirevan.initservice.net.watch.bean;

/**
 * POST /version/v2/4GWatch 的请求体。
 */
public class NewVersionRequest {

    private String model;

    private String version;

    private String buildTime;

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    @Override
    public String toString() {
        return "NewVersionRequest{"
                + "model=" + model
                + ", version=" + version
                + ", buildTime=" + buildTime
                + '}';
    }
}
