/*
 * Carries one anti-addiction entry request: a watch identifier, a disable flag held as an int, a
 * date string and two long durations, exposed through plain accessors with a JSON-style toString
 * for logs.
 */
package com.brirevan.antiaddiction.anti.bean;

public class EnterAntiAdditionRequest {
    private String watchId;
    private int isDisable;
    private String date;
    private long totalDuration;
    private long useDuration;


    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    /**
     * Returns the int flag itself, not a boolean, despite the is prefix.
     */
    public int isDisable() {
        return isDisable;
    }

    public void setDisable(int disable) {
        isDisable = disable;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getUseDuration() {
        return useDuration;
    }

    public void setUseDuration(long useDuration) {
        this.useDuration = useDuration;
    }

    @Override
    public String toString() {
        // Quotes watchId and date and writes the flag and both durations bare; null strings print
        // as null between the quotes.
        return "{" +
                "\"EnterAntiAddition\":{"
                + "\"watchId\":\""
                + watchId + '\"'
                + ",\"isDisable\":"
                + isDisable
                + ",\"date\":\""
                + date + '\"'
                + ",\"totalDuration\":"
                + totalDuration
                + ",\"useDuration\":"
                + useDuration
                + "}}";
    }
}
