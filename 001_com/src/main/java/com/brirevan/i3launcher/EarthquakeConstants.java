/*
 * Shared constants for the earthquake feature: magnitude thresholds that set the alert styling
 * bands, system property names, broadcast actions used by the alarm helper, storage keys,
 * intervals in milliseconds and a package block list.
 */
package com.brirevan.i3launcher;

public class EarthquakeConstants {

    /**
     * 0级（无感）
     */
    public static final float MAGNITUDE_0 = 0.0f;

    /**
     * 2级（微震）
     */
    public static final float MAGNITUDE_2 = 2.0f;

    /**
     * 3级（轻微地震）
     */
    public static final float MAGNITUDE_3 = 3.0f;

    /**
     * 5级（中等地震）
     */
    public static final float MAGNITUDE_5 = 5.0f;

    /**
     * 7级（强震）
     */
    public static final float MAGNITUDE_7 = 7.0f;

    public static final float MAGNITUDE_MIN = 0.5f;

    public static final String PACKAGE_NAME = "com.brirevan.earthquake";

    public static final String BRAND_NAME = "示例品牌";

    public static final int INVALID_ID = -1;

    public static final int TYPE_NONE = 0;

    /**
     * Same value, 1, that EarthquakeAlarmHelper maps to ACTION_UPDATE_LOCATION, so it works as the
     * type for setNextAlarm and cancelAlarm.
     */
    public static final int TYPE_UPDATE_LOCATION = 1;

    public static final String MASTER_SWITCH_PROP = "persist.sys.earthquake.master.switch";

    public static final String NOTICE_SWITCH_PROP = "persist.sys.earthquake.notice.switch";

    public static final String THRESHOLD_PROP = "persist.sys.earthquake.threshold";

    /**
     * 120,000 ms is two minutes; ALARM_INTERVAL_MS below is four minutes.
     */
    public static final int LOCATION_INTERVAL_MS = 120 * 1000;

    public static final int ALARM_INTERVAL_MS = 240 * 1000;

    public static final String ACTION_UPDATE_LOCATION = "com.brirevan.earthquake.action.UPDATE_LOCATION";

    public static final String ACTION_CLOSE_UI = "com.brirevan.earthquake.action.CLOSE_UI";

    public static final String DETAIL_KEY = "earthquake_detail";

    /**
     * 地震信息来源存储Key
     */
    public static final String SIGNATURE_KEY = "signature";

    public static final String ARRIVAL_PROP = "sys.earthquake.arrival";

    /**
     * 地震预警黑名单
     *
     * @return 地震预警黑名单
     */
    public static String[] getBlockedPackages() {
        // Builds a fresh array on every call, so a caller that changes it does not affect other
        // callers.
        return new String[]{"com.baidu.voicesearch", "com.netease.xtc.cloudmusic",
                "com.brirevan.navi.ordinary", "com.brirevan.sportpk"};
    }

}
