/*
 * Static settings for event collection: log level numbers, batch and retry limits, a flush
 * interval, the timestamp pattern, an action string and device-type names, plus mutable device,
 * user and enabled values changed through the setters.
 */
package com.brirevan.i3launcher;

public class BigDataConfig {

    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int MAX_BATCH_SIZE = 100;
    public static final int MAX_RETRY_COUNT = 10;
    /**
     * 30,000 ms, that is 30 seconds.
     */
    public static final long FLUSH_INTERVAL_MS = 1000 * 30;
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DEFAULT_TEXT = "";
    public static final String FIX_TIME_TRIGGER_ACTION = "com.brirevan.bigdata.action.fixtimetriger";
    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_WATCH = "watch";
    public static final String EVENT_TYPE_LABEL = "自动采集点击事件";
    /**
     * Stays null until setDeviceId is called; the setters store whatever they are given without
     * checks.
     */
    public static String deviceId;
    public static String userId;
    public static String deviceType = DEVICE_WATCH;
    public static boolean enabled = true;

    public static void setDeviceId(String deviceId) {
        BigDataConfig.deviceId = deviceId;
    }

    public static void setUserId(String userId) {
        BigDataConfig.userId = userId;
    }

    public static void setEnabled(boolean enabled) {
        BigDataConfig.enabled = enabled;
    }
}
