package com.brirevan.api.antiaddiction.bean;

/**
 * 防沉迷弹窗事件：总时长到达、单应用到达或连续使用提醒
 */
public class AntiAddEvent {

    public enum ANTI_TYPE {
        /** 总时长限制 */
        TOTAL,
        /** 单应用限制 */
        SINGLE,
        /** 连续使用提醒 */
        REMIND
    }

    private final ANTI_TYPE antiType;
    private String totalTime;
    private String appName;
    private String duration;

    public AntiAddEvent(ANTI_TYPE antiType) {
        this.antiType = antiType;
    }

    public ANTI_TYPE getAntiType() {
        return antiType;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
