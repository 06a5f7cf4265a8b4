package com.brirevan.initservice.other.mode.service.official_disable.net.bean;

/**
 * GET /watch-func/classmode/new/{watchId} 的结果：上午和下午的禁用时间。
 */
public class OfficialDisabledResponse {

    private String amStartTime;

    private String amEndTime;

    private String pmStartTime;

    private String pmEndTime;

    public String getAmStartTime() {
        return amStartTime;
    }

    public String getAmEndTime() {
        return amEndTime;
    }

    public String getPmStartTime() {
        return pmStartTime;
    }

    public String getPmEndTime() {
        return pmEndTime;
    }

    @Override
    public String toString() {
        return "OfficialDisabledResponse{"
                + "amStartTime=" + amStartTime
                + ", amEndTime=" + amEndTime
                + ", pmStartTime=" + pmStartTime
                + ", pmEndTime=" + pmEndTime
                + '}';
    }
}
