/*
 * Static helpers for the watch: a system-property read, a process-wide set of pending keys, a
 * calendar-day comparison and two fixed asset paths.
 */
package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 手表工具类
 */
public class WatchUtils {
    /**
     * Static and shared across the process; an entry stays until consumeKey removes it.
     */
    private static Set<String> pendingKeys = new HashSet<>();

    /**
     * 读取系统属性 ro.xtcwatch.color，默认为 0
     */
    public static int getColorLevel() {
        return SystemProperties.getInt("ro.xtcwatch.color", 0);
    }

    public static void addKey(String key) {
        pendingKeys.add(key);
    }

    /**
     * With remove set to true, the key is taken out and the result says whether it was there. With
     * false, it is only checked and stays for a later call.
     */
    public static boolean consumeKey(String key, boolean remove) {
        return remove ? pendingKeys.remove(key) : pendingKeys.contains(key);
    }

    /**
     * Compares year, month and day in the default time zone. For example, 23:59 and 00:01 on the
     * next day give false, even though they are two minutes apart.
     */
    public static boolean isSameDay(long timeMillisLeft, long timeMillisRight) {
        Calendar calendarLeft = Calendar.getInstance();
        calendarLeft.setTimeInMillis(timeMillisLeft);
        int yearLeft = calendarLeft.get(Calendar.YEAR);
        int monthLeft = calendarLeft.get(Calendar.MONTH) + 1;
        int dayLeft = calendarLeft.get(Calendar.DAY_OF_MONTH);

        Calendar calendarRight = Calendar.getInstance();
        calendarRight.setTimeInMillis(timeMillisRight);
        int yearRight = calendarRight.get(Calendar.YEAR);
        int monthRight = calendarRight.get(Calendar.MONTH) + 1;
        int dayRight = calendarRight.get(Calendar.DAY_OF_MONTH);
        return yearLeft == yearRight && monthLeft == monthRight && dayLeft == dayRight;
    }

    public static final String IMAGE_DIR = "app_icon_anim/com_brirevan_healthcheck/images/";
    public static final String DATA_JSON_PATH = "app_icon_anim/com_brirevan_healthcheck/data.json";
}
