/*
 * Data holder for a find-watch message, mapped from JSON by Gson through the SerializedName key on
 * each field. noticeTime has no annotation and is mapped under its own field name. Boxed numeric
 * fields stay null when a key is absent, while the string getters turn null into an empty string.
 */
package com.brirevan.keyguard.findWatch.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 找回手表实体类信息
 * </p>
 */
public class ImFindWatchInfo {
    public static final int VOICE_PLAY_START = 1;
    public static final int VOICE_PLAY_STOP = 0;
    @SerializedName("playTime")
    private Integer playTime;
    @SerializedName("endTime")
    private Long endTime;
    @SerializedName("isStart")
    private Integer isStart;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    private String noticeTime;

    /**
     * Returns the boxed value, which may be null; unboxing it into an int throws
     * NullPointerException when playTime was absent.
     */
    public Integer getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getIsStart() {
        return isStart;
    }

    public void setIsStart(Integer isStart) {
        this.isStart = isStart;
    }

    public String getTitle() {
        // Null becomes an empty string, so callers can use the result without a null check, while
        // toString still prints the raw field and shows null.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticeTime() {
        return noticeTime == null ? "" : noticeTime;
    }

    public void setNoticeTime(String time) {
        this.noticeTime = time;
    }

    @Override
    public String toString() {
        return "ImFindWatchInfo{" +
                "playTime=" + playTime +
                ", endTime=" + endTime +
                ", isStart=" + isStart +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", noticeTime='" + noticeTime + '\'' +
                '}';
    }
}
