/*
 * Reports mode-related analytics events through BehaviorUtil, each as a fixed event name with an
 * optional map of strings. Numbers and flags are turned into strings by concatenation before they
 * are reported.
 */
package com.brirevan.initservice.other.mode.utils;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 模式大数据
 */
public class ModeBehaviorUtils {

    /**
     * 有模式时点击下拉选项打点
     * @param context
     * @param behaviorName
     * @param status
     */
    public static void pullDownClickEvent(Context context, String behaviorName, String status) {
        // Reported only while a special mode is active; in NORMAL mode the click is not recorded.
        if (ModeManager.getInstance().getCurrentMode() != Mode.NORMAL) {
            Map<String, String> map = new HashMap<>();
            map.put(behaviorName, status);
            BehaviorUtil.reportEvent(context, "launcher_mode_pull_down_click", map);
        }
    }

    /**
     * 模式下点击飞行模式打点
     * @param context
     */
    public static void modeClickAirPlane(Context context) {
        BehaviorUtil.reportEvent(context, "launcher_mode_click_air_plane");
    }

    /**
     * 长续航可用时间
     * @param context
     * @param time
     */
    public static void behaviorAvailableTime(Context context, int time) {
        Map<String, String> map = new HashMap<>();
        // The time is sent as a decimal string, so 90 becomes "90"; its unit is whatever the
        // caller passes.
        map.put("available_time", time + "");
        BehaviorUtil.reportEvent(context, "launcher_long_battery_available_time", map);
    }

    /**
     * 长续航打开时间和关闭状态大数据
     * @param context
     * @param isOpen
     * @param battery
     */
    public static void behaviorLongEnduranceStatus(Context context, boolean isOpen, int battery) {
        Map<String, String> map = new HashMap<>();
        map.put("isOpened", isOpen + "");
        // The flag and the battery value go out as strings such as "true" and "35", with the
        // current epoch milliseconds as the time.
        map.put("time", System.currentTimeMillis() + "");
        map.put("battery", battery + "");
        BehaviorUtil.reportEvent(context, "launcher_watch_long_endurance_status", map);
    }
}
