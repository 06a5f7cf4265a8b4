package com.brirevan.traffic.net.bean;

/**
 * 单个应用在本周期内的移动数据用量
 */
public class DetailBean {

    private String packName;

    private String appName;

    /** 已用流量 (字节) */
    private long usedData;

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getUsedData() {
        return usedData;
    }

    public void setUsedData(long usedData) {
        this.usedData = usedData;
    }

    @Override
    public String toString() {
        return "DetailBean{packName=" + packName + ", appName=" + appName + ", usedData=" + usedData + "}";
    }
}
