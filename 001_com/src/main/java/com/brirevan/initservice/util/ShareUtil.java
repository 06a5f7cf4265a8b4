package com.brirevan.initservice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * initservice 的本地配置（SharedPreferences）。
 */
public class ShareUtil {

    private static final String PREFS_NAME = "initservice_share";

    private static final String KEY_FAIL_REBOOT_LIMIT = "tee_fail_reboot_limit";

    private static final String KEY_FAIL_COUNT_LIMIT = "tee_fail_count_limit";

    private static final String KEY_SHOW_CLOCK_TIP_IN_SLEEP_CLOCK = "show_clock_tip_in_sleep_clock";

    private static final String KEY_CLICKED_VOLUME_TIP = "clicked_volume_tip";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getFailRebootLimit(Context context, int defValue) {
        return prefs(context).getInt(KEY_FAIL_REBOOT_LIMIT, defValue);
    }

    public static void saveFailRebootLimit(Context context, int limit) {
        prefs(context).edit().putInt(KEY_FAIL_REBOOT_LIMIT, limit).apply();
    }

    public static int getFailCountLimit(Context context, int defValue) {
        return prefs(context).getInt(KEY_FAIL_COUNT_LIMIT, defValue);
    }

    public static void saveFailCountLimit(Context context, int limit) {
        prefs(context).edit().putInt(KEY_FAIL_COUNT_LIMIT, limit).apply();
    }

    /**
     * 睡眠表盘上的闹钟提示，点过一次后不再显示。
     */
    public static boolean getShowClockTipInSleepClock(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_CLOCK_TIP_IN_SLEEP_CLOCK, true);
    }

    public static void saveShowClockTipInSleepClock(Context context) {
        prefs(context).edit().putBoolean(KEY_SHOW_CLOCK_TIP_IN_SLEEP_CLOCK, false).apply();
    }

    /**
     * 音量面板上的静音提示是否已被点过。
     */
    public static boolean clickedVolumeTip(Context context) {
        return prefs(context).getBoolean(KEY_CLICKED_VOLUME_TIP, false);
    }

    public static void saveClickVolumeTip(Context context, boolean clicked) {
        prefs(context).edit().putBoolean(KEY_CLICKED_VOLUME_TIP, clicked).apply();
    }
}
