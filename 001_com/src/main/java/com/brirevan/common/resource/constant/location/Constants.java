package com.brirevan.common.resource.constant.location;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shared constants for location tracking: cache and batch limits, retry counts, intervals in
 * milliseconds, mode, state and priority codes, preference keys and broadcast action strings.
 * Interface fields are implicitly public static final, so any class can read them without creating
 * an instance.
 */
public interface Constants {

    int MAX_CACHED_LOCATIONS = 20;

    int BATCH_SIZE = 50;

    int MAX_RETRY_COUNT = 10;

    String LOCATION_TIME_KEY = "locationTime";

    String CONTRAIL_DATE_KEY = "contrailDate";

    int SOURCE_NETWORK = 1;

    int LOCATION_CODE_DENIED = 11;

    int LOCATION_CODE_TIMEOUT = 12;

    int MAX_LOCATION_TIMEOUT= 5000;

    /** 2分钟 */
    long LOCATION_INTERVAL_MS= 2 * 60 * 1000L;

    /** 5分钟 */
    long POWER_SAVE_INTERVAL_MS=5 * 60 * 1000L;

    /**
     * 60 × 1000 = 60,000 milliseconds.
     */
    long ONE_MINUTE_MS = 60 * 1000L;

    long ONE_SECOND_MS = 1000L;

    int LOCATION_MODE_SINGLE= 1;

    int LOCATION_MODE_GPS = 8;

    int LOCATION_MODE_BATTERY = 6;

    String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";

    String ACTION_HIGH_TEMPERATURE_END = "android.intent.action.HIGH_TEMPERATURE_END";

    String POWER_SAVE_MODE_KEY = "power_save_mode";

    int STATE_STOPPED = 1;

    int STATE_STARTED = 2;

    int STATE_PAUSED = 3;

    /**
     * 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    long ONE_HOUR_MS = 60*60*1000L;

    int MAX_ACCURACY_METERS = 50;

    int MIN_DISTANCE_METERS = 350;

    long LOCATION_RETENTION_DAYS = 30;

    /**
     * 30 × 24 = 720 hours, the same span as the 30 days in LOCATION_RETENTION_DAYS.
     */
    long CONTRAIL_RETENTION_HOURS = 30*24;

    int LOCATION_PRIORITY_LOW = 1;

    int LOCATION_PRIORITY_HIGH = 3;

    /** 传感器运动状态 */
    @Retention(RetentionPolicy.SOURCE)
    @interface SENSOR_MOVEMENT {}
}
