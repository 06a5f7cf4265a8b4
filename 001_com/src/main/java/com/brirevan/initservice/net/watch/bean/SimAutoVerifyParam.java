/*
 * Request body for ISimHttp.getSimUnlockState holding two strings, each null until set.
 */
package com.brirevan.initservice.net.watch.bean;

public class SimAutoVerifyParam {

    private String watchId;
    private String number;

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

    @Override
    public String toString() {
        // Builds JSON-shaped text nested under a SimAutoVerifyParam key, with the values inserted
        // unescaped; an unset watchId prints as "watchId":"null".
        return "{" +
                "\"SimAutoVerifyParam\":{" +
                "\"watchId\":\"" + watchId + '\"' +
                ",\"number\":\"" + number + '\"' +
                "}}";
    }
}
