/*
 * Wraps the switch-query reply as a code, a description and a data payload. Only data has a
 * getter; code and desc appear only in toString, which the proxy logs at debug level.
 */
package com.brirevan.keyguard.earthquake.net;

public class EarthquakeSwitchResponse {

    private String code;
    private String desc;
    private EarthquakeSwitchParam data;

    public EarthquakeSwitchParam getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EarthquakeSwitchResponse{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
