/*
 * Holds one anti-addiction settings reply: an id, a watch identifier, an on/off value, a reminder
 * duration and a total duration, plus per-app entries as ReturnDuration objects. Plain getters and
 * setters move the values in and out, and toString renders most of them as nested JSON-style text
 * for logging.
 */
package com.brirevan.antiaddiction.anti.bean;

import java.util.List;

public class AntiAddictionResponse {

    private int id;

    private String watchId;

    private long remindDuration;

    private int isOpen;

    private long totalDuration;

    /**
     * Per-app entries; may be null, in which case toString prints the word null in its place.
     */
    private List<ReturnDuration> appReturnDurationList;
    private int remindSwitch;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getRemindDuration() {
        return remindDuration;
    }

    public void setRemindDuration(long remindDuration) {
        this.remindDuration = remindDuration;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public List<ReturnDuration> getAppReturnDurationList() {
        return appReturnDurationList;
    }

    public void setAppReturnDurationList(List<ReturnDuration> appReturnDurationList) {
        this.appReturnDurationList = appReturnDurationList;
    }

    public int getRemindSwitch() {
        return remindSwitch;
    }

    @Override
    public String toString() {
        // Numbers are written bare and watchId in quotes, so a null watchId prints as null inside
        // the quotes, and the list is appended through its own toString.
        return "{" +
                "\"AntiAddictionResponse\":{"
                + "\"id\":"
                + id
                + ",\"watchId\":\""
                + watchId + '\"'
                + ",\"isOpen\":"
                + isOpen
                + ",\"totalDuration\":"
                + totalDuration
                + ",\"remindDuration\":"
                + remindDuration
                + ",\"appReturnDurationList\":" + appReturnDurationList
                + "}}";
    }
}
