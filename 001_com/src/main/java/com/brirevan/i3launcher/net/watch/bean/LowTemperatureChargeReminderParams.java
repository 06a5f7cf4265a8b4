/*
 * Request body naming the watch for the low-temperature reminder.
 */
package com.brirevan.i3launcher.net.watch.bean;

/**
 * 低温急充提醒请求实体
 */
public class LowTemperatureChargeReminderParams {

    private String watchId;


    public String getWatchId() {
        // Returns an empty string instead of null when no watchId has been set, so callers never
        // receive null.
        if(watchId != null){
            return watchId;
        }else {
            return "";
        }
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "LowTemperatureChargeReminderParams{" +
                "watchId='" + watchId + '\'' +
                '}';
    }
}
