/*
 * Request body for ISimHttp.uploadLockCardState holding two strings and one int switch, which are
 * null and 0 until set.
 */
package com.brirevan.initservice.net.watch.bean;

public class SimLockStateParam {

    private String watchId;
    private String number;
    /**
     * Declared as an int, so it is 0 until set and can never be null, unlike the two string
     * fields.
     */
    private int protectSwitch;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }


    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getProtectSwitch() {
        return protectSwitch;
    }

    public void setProtectSwitch(int protectSwitch) {
        this.protectSwitch = protectSwitch;
    }


    @Override
    public String toString() {
        return "{" +
                "\"SimLockStateRequest\":{" +
                "\"watchId\":" + watchId +
                ",\"number\":" + number +
                ",\"protectSwitch\":" + protectSwitch +
                "}}";
    }

}
