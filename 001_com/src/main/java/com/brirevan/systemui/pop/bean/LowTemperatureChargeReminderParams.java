/*
 * Request body for the low-temperature reminder call, carrying only the watch ID.
 */
package com.brirevan.systemui.pop.bean;

public class LowTemperatureChargeReminderParams {

    private String watchId;

    public String getWatchId() {
        // Null is returned as "", although toString still prints the raw field as null.
        return watchId == null ? "" : watchId;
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
