package com.brirevan.funmanager.utils.bean;

/**
 * 禁用时间段：起止时间（HH:mm）、星期位掩码（bit0 为周一）、启用状态与更新动作（4 为删除）；fBeginTime/fEndTime 为换算成小时的小数
 */
public class DisabledPeriodExtra {

    /** 时间段 id */
    private Integer id;
    /** 更新动作 */
    private int action;
    /** 0 未启用 */
    private int enable;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
    /** 星期位掩码 */
    private int weeks;
    /** 开始小时 */
    private Integer beginTimeHour;
    /** 开始分钟 */
    private Integer beginTimeMinute;
    /** 结束小时 */
    private Integer endTimeHour;
    /** 结束分钟 */
    private Integer endTimeMinute;
    /** 开始时间（小时） */
    private float fBeginTime;
    /** 结束时间（小时） */
    private float fEndTime;

    public Integer getId() {
        return id;
    }

    public int getAction() {
        return action;
    }

    public int getEnable() {
        return enable;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWeeks() {
        return weeks;
    }

    public Integer getBeginTimeHour() {
        return beginTimeHour;
    }

    public void setBeginTimeHour(Integer beginTimeHour) {
        this.beginTimeHour = beginTimeHour;
    }

    public Integer getBeginTimeMinute() {
        return beginTimeMinute;
    }

    public void setBeginTimeMinute(Integer beginTimeMinute) {
        this.beginTimeMinute = beginTimeMinute;
    }

    public Integer getEndTimeHour() {
        return endTimeHour;
    }

    public void setEndTimeHour(Integer endTimeHour) {
        this.endTimeHour = endTimeHour;
    }

    public Integer getEndTimeMinute() {
        return endTimeMinute;
    }

    public void setEndTimeMinute(Integer endTimeMinute) {
        this.endTimeMinute = endTimeMinute;
    }

    public float getfBeginTime() {
        return fBeginTime;
    }

    public void setfBeginTime(float fBeginTime) {
        this.fBeginTime = fBeginTime;
    }

    public float getfEndTime() {
        return fEndTime;
    }

    public void setfEndTime(float fEndTime) {
        this.fEndTime = fEndTime;
    }
}
