/*
 * Reports fixed-name behavior events through BehaviorUtil.onEvent, each static method building at
 * most a small string map of extras from its arguments and passing the context straight through.
 * The methods share no state and may be called in any order.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public final class BehaviorTracker2 {

    /**
     * The error count is sent as its decimal string under "option", so 3 arrives as "3"; the map
     * is sized for that single entry.
     */
    public static void logPasswordError(Context context, int errorNum) {
        HashMap<String, String> extras = new HashMap<>(2);
        extras.put("option", String.valueOf(errorNum));
        BehaviorUtil.onEvent(context, "setting_many_password_error", extras);
    }

    /**
     * Events without parameters pass null, not an empty map, as their extras.
     */
    public static void logScreenshotSwitch(Context context) {
        BehaviorUtil.onEvent(context, "screenshots_screenshot_switch", null);
    }

    /**
     * Both values are only turned into strings, so time 1500 and level 80 arrive as "1500" and
     * "80" with no unit or range check.
     */
    public static void logBatteryStart(Context context, long time, int level) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("time", String.valueOf(time));
        extras.put("level", String.valueOf(level));
        BehaviorUtil.onEvent(context, "launcher_long_battery_start", extras);
    }

    public static void logNotEnoughMemory(Context context) {
        BehaviorUtil.onEvent(context, "screenshots_not_enough_memory_to_save_tips", null);
    }

    public static void logPreviewBigPicture(Context context) {
        BehaviorUtil.onEvent(context, "screenshots_preview_the_big_picture", null);
    }

    public static void logActionScreenshot(Context context) {
        BehaviorUtil.onEvent(context, "screenshots_action_screenshot", null);
    }

    public static void logScreenshotFinish(Context context, String ableEdit) {
        HashMap<String, String> extras = new HashMap<>(2);
        // Because ableEdit is a String, String.valueOf picks the Object overload and a null
        // argument is stored as the text "null" rather than a null value; the same holds for
        // action below.
        extras.put("click", String.valueOf(ableEdit));
        BehaviorUtil.onEvent(context, "screenshots_screenshot_finish", extras);
    }

    public static void logDialNotificationCard(Context context, String action) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("action", String.valueOf(action));
        BehaviorUtil.onEvent(context, "launcher_operation_dial_notification_card", extras);
    }

}
