package com.brirevan.smartpowersave.heat.statistics.bean;

/**
 * 智能省电节点上报内容（以 JSON 上报）
 */
public class TimeNodeEvent {

    private String date;
    private int index;
    private int exitTimes;
    private long applyDuration;
    private float lightTimeRatio;
    private int touchTimes;

    public void setDate(String date) {
        this.date = date;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExitTimes(int exitTimes) {
        this.exitTimes = exitTimes;
    }

    public void setApplyDuration(long applyDuration) {
        this.applyDuration = applyDuration;
    }

    public void setLightTimeRatio(float lightTimeRatio) {
        this.lightTimeRatio = lightTimeRatio;
    }

    public void setTouchTimes(int touchTimes) {
        this.touchTimes = touchTimes;
    }
}
