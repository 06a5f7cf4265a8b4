/*
 * Shared switch value, time spans in milliseconds, preference keys and thresholds used by the Sps
 * classes.
 */
package com.brirevan.i3launcher;

/**
 * 智能省电使用到的常量
 *
 */

public interface SpsConstants {

    int SWITCH_ON = 1;

    long HALF_HOUR_MILLIS = 30 * 60 * 1000L;
    long TWELVE_HOURS_MILLIS = 12 * 60 * 60 * 1000L;
    long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    long TEN_DAYS_MILLIS = 10 * 24 * 60 * 60 * 1000L;
    long FIVE_MINUTES_MILLIS = 5 * 60 * 1000L;
    /**
     * 86,400,000 / 1,800,000 = 48 half-hour slots per day. This matches the node index range 0 to
     * 47 that SpsDataService derives from the time of day.
     */
    int HALF_HOURS_PER_DAY = (int) (ONE_DAY_MILLIS / HALF_HOUR_MILLIS);

    String KEY_LAST_CALCULATE_DATE = "last_calculate_date";
    String KEY_CURRENT_MODEL = "current_model";
    String KEY_STOP_MODEL_DATE = "stop_model_date";
    int MIN_NODE_COUNT = 5;

    float LOW_LIGHT_RATIO = 0.6f;
    float HIGH_LIGHT_RATIO = 0.9f;
    float EPSILON = 0.00001f;

    /**
     * 一天最多合并为12个节点
     */
    int NODES_PER_MODEL = 12;

    int MAX_MODEL_NODES = 43;
    int MIN_LIGHT_TYPE_COUNT = 2;
}
