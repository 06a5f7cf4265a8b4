/*
 * Static helpers that report quick-settings behavior through BehaviorUtil. Each report uses the
 * Launcher category, its own event name and a single parameter, either type or level.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class QuickSettingStatistics {
    /**
     * wifi开启情况
     */
    public static void reportWifiToggle(Context context, boolean turnEnable) {
        HashMap<String, String> map = new HashMap<>();
        // On is sent as "1" and off as "0"; the flashlight report uses the same codes.
        map.put("type", String.valueOf(turnEnable ? 1 : 0));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_wifi", "Launcher", null, map);
    }

    /**
     * 手电筒开启情况
     */
    public static void reportFlashToggle(Context context, boolean turnEnable) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(turnEnable ? 1 : 0));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_flash", "Launcher", null, map);
    }
    /**
     * 蓝牙开启情况
     */
    public static void reportBlueToggle(Context context, boolean turnEnable) {
        HashMap<String, String> map = new HashMap<>();
        // Bluetooth differs from the others: on is sent as "1" but off is sent as "2", not "0".
        map.put("type", String.valueOf(turnEnable ? 1 : 2));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_blue", "Launcher", null, map);
    }
    /**
     * 蓝牙开启情况
     */
    public static void reportBlueType(Context context, String type) {
        // Uses the same event name as reportBlueToggle but passes the caller's string through
        // unchanged as type, so both methods write one event with different type values.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_blue", "Launcher", null, map);
    }
    /**
     * 设置提醒模式
     */
    public static void reportRemindMode(Context context, int mode) {
        HashMap<String, String> map = new HashMap<>();
        // The mode is sent as its decimal string, for example 3 becomes "3".
        map.put("type", String.valueOf(mode));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_remind_mode", "Launcher", null, map);
    }

    public static void reportVolumeLevel(Context context, int level) {

        // Volume and brightness use the key level instead of type.
        HashMap<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(level));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_volume", "Launcher", null, map);
    }

    public static void reportBrightnessLevel(Context context, int level) {

        HashMap<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(level));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_brightness", "Launcher", null, map);
    }

    public static void reportLongClick(Context context, int type) {

        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        BehaviorUtil.recordEvent(context, "launcher_quick_setting_long_click", "Launcher", null, map);
    }

    public static void reportEnter(Context context) {
        // Records the event with no parameters, through recordSimpleEvent.
        BehaviorUtil.recordSimpleEvent(context, "launcher_quick_setting_enter", (String)null);
    }
}
