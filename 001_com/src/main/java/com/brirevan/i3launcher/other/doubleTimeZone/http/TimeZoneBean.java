package com.brirevan.i3launcher.other.doubleTimeZone.http;

import java.util.HashMap;

/**
 * 服务端下发的时区
 */
public class TimeZoneBean {
    private String timeZoneId;
    private String gmt;
    private HashMap<String, String> areaNameMap; /*各语言的时区名称*/

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getGmt() {
        return gmt;
    }

    public HashMap<String, String> getAreaNameMap() {
        return areaNameMap;
    }

    @Override
    public String toString() {
        return "TimeZoneBean{" + "timeZoneId=" + timeZoneId + ", " + "gmt=" + gmt + "}";
    }
}
