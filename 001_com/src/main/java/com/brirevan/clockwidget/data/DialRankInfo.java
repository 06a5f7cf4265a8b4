package com.brirevan.clockwidget.data;

/**
 * 表盘显示的段位信息：赛季起止时间、赛季名称和当前段位（大段、小段的等级与名称），以JSON保存
 */
public class DialRankInfo {
    private long startTime;
    private long endTime;
    private String rankName;
    private float firstLevel;
    private String firstName;
    private float secondLevel;
    private String secondName;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setFirstLevel(float firstLevel) {
        this.firstLevel = firstLevel;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSecondLevel(float secondLevel) {
        this.secondLevel = secondLevel;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }
}
