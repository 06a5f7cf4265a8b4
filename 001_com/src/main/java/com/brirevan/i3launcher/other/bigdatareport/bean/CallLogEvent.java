/*
 * Carries a watch id and a call type for a call-log data report; the type takes one of the two
 * constants below, and toString prints both fields.
 */
package com.brirevan.i3launcher.other.bigdatareport.bean;

public class CallLogEvent {

    /**
     * Type codes are strings, not numbers: "1" for a phone call, "2" for a video chat.
     */
    public static final String PHONE_CALL = "1";
    public static final String VIDEO_CHAT = "2";

    private String watchId;

    private String type;

    public CallLogEvent(String watchId, String type) {
        this.watchId = watchId;
        this.type = type;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CallLogEvent{" +
                "watchId='" + watchId + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
