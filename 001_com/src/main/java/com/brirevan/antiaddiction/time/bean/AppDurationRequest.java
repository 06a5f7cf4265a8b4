package com.brirevan.antiaddiction.time.bean;

/**
 * 获取应用使用时长的请求
 */
public class AppDurationRequest {

    /** 机型 */
    private String model;
    /** 手表 id */
    private String watchId;
    /** 统计起始日期 */
    private String createDate;

    public void setModel(String model) {
        this.model = model;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
