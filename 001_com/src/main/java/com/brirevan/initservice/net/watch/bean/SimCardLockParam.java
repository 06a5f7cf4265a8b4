/*
 * Request body for ISimHttp.uploadSimLockState that combines four string identifiers with three
 * int flags; the strings start null and the ints start 0 until their setters run.
 */
package com.brirevan.initservice.net.watch.bean;

public class SimCardLockParam {

    private String watchId;
    private String number;
    private String mobileId;
    private String pin;
    /**
     * Unlike the strings, these three ints cannot be absent: one that was never set reads as 0,
     * and toString writes it as a bare number.
     */
    private int syncSwitch;
    private int watchRemember;
    private int watchOperate;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    public void setSyncSwitch(int syncSwitch) {
        this.syncSwitch = syncSwitch;
    }

    public int getSyncSwitch() {
        return syncSwitch;
    }

    public void setWatchRemember(int watchRemember) {
        this.watchRemember = watchRemember;
    }

    public int getWatchRemember() {
        return watchRemember;
    }

    public void setWatchOperate(int watchOperate) {
        this.watchOperate = watchOperate;
    }

    public int getWatchOperate() {
        return watchOperate;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text wrapped in a SimCardLockParam key, with strings quoted, ints
        // bare and nothing escaped; for example, only watchId w1 set gives
        // {"SimCardLockParam":{"watchId":"w1","number":"null", and so on, ending with
        // "syncSwitch":0,"watchRemember":0,"watchOperate":0}}.
        return "{" +
                "\"SimCardLockParam\":{" +
                "\"watchId\":\"" + watchId + '\"' +
                ",\"number\":\"" + number + '\"' +
                ",\"mobileId\":\"" + mobileId + '\"' +
                ",\"pin\":\"" + pin + '\"' +
                ",\"syncSwitch\":" + syncSwitch +
                ",\"watchRemember\":" + watchRemember +
                ",\"watchOperate\":" + watchOperate +
                "}}";
    }
}
