/*
 * Shared keys and paths for the time-zone feature: preference keys, the bundled JSON asset path,
 * and intent and search extras keys.
 */
package com.brirevan.i3launcher;

public class TimeZoneConstants {
    public static final String TIME_ZONE_PREFIX = "time_zone_";

    /**
     * Used as the preference key for the flag that marks the bundled asset as loaded.
     */
    public static final String SP_NAME = TIME_ZONE_PREFIX + "sp";
    /**
     * Preference key for the last network update time, in milliseconds.
     */
    public static final String LAST_UPDATE_KEY = TIME_ZONE_PREFIX + "last";

    public static final String ZONE_JSON_PATH = "double_time_zone/double_time_zone.json";

    public interface TimeZoneExtras {
        String ZONE_DATA_ACTION = "com.brirevan.double.time.zone.data";
        String ZONE_NAME_KEY = "timeZoneName";
        String ZONE_ID_KEY = "timeZoneId";

        String REQUEST_CODE_KEY = "requestCode";
    }

    public interface SearchExtras {
        String SEARCH_KEY = "searchKey";
        String SEARCH_LIST_KEY = "searchList";
        String REQUEST_CODE_KEY = "requestCode";
        String BACK_DATA_KEY = "backData";

        int SEARCH_LIMIT = 6;
    }
}
