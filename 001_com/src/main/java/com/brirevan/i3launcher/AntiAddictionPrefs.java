/*
 * Reads and writes anti-addiction settings. Most are kept in the key-value store reached through
 * SharedManager, and two are kept in system properties. Each getter supplies its own default for
 * an unsaved key: the remind switch reads as on, the five-minute notification and user switch as
 * off, the limit duration as 60 and the remind duration as 600000. The total used duration is read
 * from a system property first, and the stored preference value is only its fallback.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

/**
 * 防沉迷属性保存
 */
public class AntiAddictionPrefs {
    public static final String TAG = "[ANTI_ADD]AntiShareUtil";
    /**
     * 提醒时长的key
     */
    private static final String REMIND_DURATION_KEY = "remind_duration";

    /**
     * 防沉迷提醒开关key值，默认开。
     */
    private static final String ANTI_REMIND_SWITCH_KEY = "anti_remind_switch";

    /**
     * 防沉迷时长key值，默认60。
     */
    private static final String ANTI_ADDICTION_DURATION_KEY = "anti_addiction_duration";

    /**
     * 防沉迷开关key值 1为开，0为关，默认关
     */
    private static final String ANTI_ADDICTION_SWITCH_KEY = "anti_addiction_switch";

    /**
     * 防沉迷五分钟通知开关key值
     */
    private static final String ANTI_FIVE_MINUTES_SWITCH_KEY = "anti_five_minutes_notification_switch";
    private static final String LAST_ANTI_REPORT_DATE_KEY = "last_anti_report_date";

    private static final String LAUNCHER_FIRST_ENTER_KEY = "is_launcher_first_enter";

    private static final String TOTAL_REPORTED_DURATION_KEY = "total_reported_duration";

    /**
     * 已使用的总时长
     */
    private static final String TOTAL_USED_DURATION_KEY = "total_used_duration";

    /**
     * These system property names use the persist.sys prefix and are read and written through
     * SystemProperties, not SharedManager.
     */
    private static final String USED_DURATION_PROPERTY = "persist.sys.anti.usedduration";

    private static final String REST_USED_DURATION_PROPERTY = "persist.sys.anti.rest_useddur";

    /**
     * 保存提醒时长
     */
    public static void saveRemindDuration(Context context, long duration) {
        Logger.debug(TAG, "saveRemindDuration:" + duration);
        SharedManager.getInstance(context).saveLong(REMIND_DURATION_KEY, duration);
    }

    /**
     * 获取提醒时长
     */
    public static long getRemindDuration(Context context) {
        return SharedManager.getInstance(context).getLong(REMIND_DURATION_KEY, 600000L);
    }

    /**
     * 保存防沉迷显示提醒开关
     *
     * @param isOpen true 开 ，false 关
     */
    public static void saveAntiRemindSwitch(Context context, boolean isOpen) {
        Logger.info(TAG, "saveAntiRemindSwitch : " + isOpen);
        SharedManager.getInstance(context).saveBoolean(ANTI_REMIND_SWITCH_KEY, isOpen);
    }

    public static boolean isAntiRemindSwitchOn(Context context) {
        return SharedManager.getInstance(context).getBoolean(ANTI_REMIND_SWITCH_KEY, true);
    }

    /**
     * 保存防沉迷用户开关
     */
    public static void saveAntiAddictionSwitch(Context context, int isOpen) {
        Logger.debug(TAG, "save anti switch" + isOpen);
        // Stored as an int, not a boolean. isAntiAddictionUserSwitchEnabled treats only 1 as on,
        // so any other value, such as 2, reads as off.
        SharedManager.getInstance(context).saveInt(ANTI_ADDICTION_SWITCH_KEY, isOpen);
    }

    public static int getAntiAddictionSwitch(Context context) {
        return SharedManager.getInstance(context).getInt(ANTI_ADDICTION_SWITCH_KEY, 0);
    }

    /**
     * 保存防沉迷时长
     */
    public static void saveAntiAddictionDuration(Context context, long duration) {
        SharedManager.getInstance(context).saveLong(ANTI_ADDICTION_DURATION_KEY, duration);
    }

    /**
     * 获取防沉迷时长
     */
    public static long getAntiAddictionDuration(Context context) {
        // A saved value of 0 or less makes isAntiAddictionEnabled return false even when both
        // switches are on.
        return SharedManager.getInstance(context).getLong(ANTI_ADDICTION_DURATION_KEY, 60L);
    }

    /**
     * 保存五分钟通知开关
     */
    public static void saveAntiFiveMinutesNotificationSwitch(Context context, boolean isOpen) {
        Logger.info(TAG, "saveAntiFiveMinutesNotificationSwitch " + isOpen);
        SharedManager.getInstance(context).saveBoolean(ANTI_FIVE_MINUTES_SWITCH_KEY, isOpen);
    }

    public static boolean isAntiFiveMinutesNotificationOn(Context context) {
        return SharedManager.getInstance(context).getBoolean(ANTI_FIVE_MINUTES_SWITCH_KEY, false);

    }

    /**
     * 保存上次上报时间
     */
    public static void saveLastAntiReportDate(Context context, String date) {
        SharedManager.getInstance(context).saveString(LAST_ANTI_REPORT_DATE_KEY, date);
    }

    public static String getLastAntiReportDate(Context context) {
        // Returns an empty string until a date has been saved.
        return SharedManager.getInstance(context).getString(LAST_ANTI_REPORT_DATE_KEY, "");
    }

    /**
     * 是否第一次进桌面
     */
    public static boolean isLauncherFirstEnter(Context context) {
        // Defaults to true, so it reads as a first entry until saveLauncherFirstEnter(false) is
        // stored.
        return SharedManager.getInstance(context).getBoolean(LAUNCHER_FIRST_ENTER_KEY, true);
    }

    public static void saveLauncherFirstEnter(Context context, boolean isFirstEnter) {
        SharedManager.getInstance(context).saveBoolean(LAUNCHER_FIRST_ENTER_KEY, isFirstEnter);
    }

    /**
     * 存储已上报的总时长
     */
    public static void saveTotalReportedDuration(Context context, long duration) {
        SharedManager.getInstance(context).saveLong(TOTAL_REPORTED_DURATION_KEY, duration);
    }

    public static long getTotalReportedDuration(Context context) {
        return SharedManager.getInstance(context).getLong(TOTAL_REPORTED_DURATION_KEY, 0L);
    }

    /**
     * 保存已经使用时长
     */
    public static void saveUsedDurationProperty(long duration) {
        // A persist.sys property keeps its value across reboots and outside this app's
        // preferences; getTotalUsedDuration reads it before the preference.
        SystemProperties.setLong(USED_DURATION_PROPERTY, duration);
    }

    /**
     * 获取已经使用时长.
     *
     * @param context Context
     * @return 已经使用时长
     */
    public static long getTotalUsedDuration(Context context) {
        // 优先取SystemProperties中的值
        return SystemProperties.getLong(USED_DURATION_PROPERTY, SharedManager.getInstance(context)
                .getLong(TOTAL_USED_DURATION_KEY, 0L));
    }

    /**
     * 存储已使用时长
     */
    public static void saveRestUsedDurationProperty(String duration) {
        // Unlike the used-duration property, this one is stored as a raw string, and
        // getRestUsedDurationProperty returns an empty string when it is unset.
        SystemProperties.set(REST_USED_DURATION_PROPERTY, duration);
    }

    public static String getRestUsedDurationProperty() {
        return SystemProperties.get(REST_USED_DURATION_PROPERTY, "");
    }
}
