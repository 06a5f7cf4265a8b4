package com.brirevan.i3launcher;

/**
 * Plain value holder; all fields are public and mutable.
 */
public class DeviceInfo7 {
    public String appInfo;
    public String deviceInfo;
    public long statusCode;
    public long timestamp;

    public DeviceInfo7() {
        this("unknown", "unknown", 0, 0L);
    }

    public DeviceInfo7(String appInfo, String deviceInfo, int statusCode, long timestamp) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.statusCode = statusCode;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // timestamp comes before statusCode, unlike the constructor order. The defaults give
        // "unknown|unknown|0|0".
        return appInfo + "|" + deviceInfo + "|" + timestamp + "|" + statusCode;
    }
}
