/*
 * Reports how long each theme, dial, icon set, wallpaper and charging animation stayed in use,
 * sending one analytics event through BehaviorUtil.onEvent when the item changes. Each of the five
 * kinds has three shared-preference keys holding the start time, name and source name of the item
 * in use. A reportXChange method reads those keys, works out the elapsed time and reports the old
 * item; its saveXUsage companion then overwrites the keys with the new item and the current time.
 * The five pairs follow the same steps and share no state, and the first call for a kind only
 * starts the clock.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.themelib.common.background.BackgroundConfig;
import com.brirevan.themelib.common.charge.ChargeConfig;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.common.icon.IconConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;
import java.util.Map;

public class ThemeBehaviorUtil {
    private static final String TAG = "BehaviorThemeUtil";
    /**
     * Each of these keys is used twice: as a shared-preference key for the item in use, and as a
     * field name in the reported event map.
     */
    private static final String THEME_NAME = "theme_name";
    private static final String THEME_SOURCE_NAME = "theme_source_name";
    /**
     * As a preference, this key holds a wall-clock start time in milliseconds, where 0 means none
     * has been recorded. In the event map, the same key carries the elapsed duration.
     */
    private static final String THEME_USE_TIME = "theme_use_time";
    /**
     * Event name passed to BehaviorUtil.onEvent for theme durations; each THEME_CURRENT_* constant
     * plays the same role for its own kind.
     */
    private static final String THEME_CURRENT_THEME_USE_DURATION = "theme_current_theme_use_duration";

    private static final String DIAL_NAME = "dial_name";
    private static final String DIAL_SOURCE_NAME = "dial_source_name";
    private static final String DIAL_USE_TIME = "dial_use_time";
    private static final String THEME_CURRENT_DIAL_USE_DURATION = "theme_current_dial_use_duration";

    private static final String ICON_NAME = "icon_name";
    private static final String ICON_SOURCE_NAME = "icon_source_name";
    private static final String ICON_USE_TIME = "icon_use_time";
    private static final String THEME_CURRENT_ICON_USE_DURATION = "theme_current_icon_use_duration";

    private static final String WALLPAPER_NAME = "wallpaper_name";
    private static final String WALLPAPER_SOURCE_NAME = "wallpaper_source_name";
    private static final String WALLPAPER_USE_TIME = "wallpaper_use_time";
    private static final String THEME_CURRENT_WALLPAPER_USE_DURATION = "theme_current_wallpaper_use_duration";

    private static final String CHARGER_NAME = "charger_name";
    private static final String CHARGER_SOURCE_NAME = "charger_source_name";
    private static final String CHARGER_USE_TIME = "charger_use_time";
    private static final String THEME_CURRENT_CHARGER_USE_DURATION = "theme_current_charger_use_duration";

    /**
     * 统计主题切换时的使用时长,同时保存新的主题名称
     * 上报旧主题的使用时长后，保存当前主题信息
     */
    public static void reportThemeChange(Context context, ThemePackConfig config) {
        // A null config changes nothing, not even the stored state.
        if (config == null) {
            return;
        }
        String newSourceName = config.getSourceName();
        String newName = config.getName();

        long startTime = SharedManager.getInstance(context).getLong(THEME_USE_TIME, 0L);
        // First use: there is nothing to measure yet, so this only starts the clock for the new
        // theme.
        if (startTime == 0L) {
            saveThemeUsage(context, newSourceName, newName);
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Wall-clock difference in milliseconds. For example, a stored start of 1,000,000 and a
        // change at 1,600,000 give 600000, which is reported as the string "600000".
        long useTime = currentTime - startTime;
        String oldSourceName = SharedManager.getInstance(context).getString(THEME_SOURCE_NAME, null);
        String oldName = SharedManager.getInstance(context).getString(THEME_NAME, null);
        // 没有旧的来源记录时不做上报
        if (oldSourceName == null) {
            // Returning here leaves the stored start time and names untouched, so the new theme is
            // not recorded.
            return;
        }
        //与旧内容重复,不做数据上报
        if (!TextUtils.isEmpty(newSourceName) && oldSourceName.equals(newSourceName)) {
            // Re-applying the same source keeps the original start time, so a later report covers
            // the whole span since it was first applied. An empty or null new source name skips
            // this check and is reported as a change.
            return;
        }
        Map<String, String> data = new HashMap<>();
        // The event describes the outgoing theme, using the values read above; the new theme is
        // stored only after the event is sent.
        data.put(THEME_NAME, oldName);
        data.put(THEME_SOURCE_NAME, oldSourceName);
        data.put(THEME_USE_TIME, useTime + "");
        BehaviorUtil.onEvent(context, THEME_CURRENT_THEME_USE_DURATION, data);
        saveThemeUsage(context, newSourceName, newName);
    }

    /**
     * 保存主题应用的信息
     */
    public static void saveThemeUsage(Context context, String sourceName, String name) {
        // Overwrites all three theme keys together. Because it is public, it can also be called
        // directly to restart timing without sending a report.
        SharedManager.getInstance(context).saveLong(THEME_USE_TIME, System.currentTimeMillis());
        SharedManager.getInstance(context).saveString(THEME_NAME, name);
        SharedManager.getInstance(context).saveString(THEME_SOURCE_NAME, sourceName);
    }

    /**
     * 统计表盘切换时的使用时长
     */
    public static void reportDialChange(Context context, DialConfig config) {
        if (config == null) {
            return;
        }
        String newSourceName = config.getSourceName();
        String newName = config.getDialName();

        // Same steps as reportThemeChange, using the dial keys and the config's dial name.
        long startTime = SharedManager.getInstance(context).getLong(DIAL_USE_TIME, 0L);
        if (startTime == 0L) {
            saveDialUsage(context, newSourceName, newName);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long useTime = currentTime - startTime;

        String oldSourceName = SharedManager.getInstance(context).getString(DIAL_SOURCE_NAME, null);
        String oldName = SharedManager.getInstance(context).getString(DIAL_NAME, null);
        if (oldSourceName == null) {
            return;
        }

        //与旧内容重复,不做数据上报
        if (!TextUtils.isEmpty(newSourceName) && oldSourceName.equals(newSourceName)) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put(DIAL_NAME, oldName);
        data.put(DIAL_SOURCE_NAME, oldSourceName);
        data.put(DIAL_USE_TIME, useTime + "");
        BehaviorUtil.onEvent(context, THEME_CURRENT_DIAL_USE_DURATION, data);
        saveDialUsage(context, newSourceName, newName);
    }

    public static void saveDialUsage(Context context, String sourceName, String name) {
        // Dial counterpart of saveThemeUsage.
        SharedManager.getInstance(context).saveLong(DIAL_USE_TIME, System.currentTimeMillis());
        SharedManager.getInstance(context).saveString(DIAL_NAME, name);
        SharedManager.getInstance(context).saveString(DIAL_SOURCE_NAME, sourceName);
    }

    /**
     * 统计图标切换时的使用时长
     */
    public static void reportIconChange(Context context, IconConfig config) {
        if (config == null) {
            return;
        }
        String newSourceName = config.getSourceName();
        String newName = config.getIconName();

        // Same steps as reportThemeChange, using the icon keys and the config's icon name.
        long startTime = SharedManager.getInstance(context).getLong(ICON_USE_TIME, 0L);
        if (startTime == 0L) {
            saveIconUsage(context, newSourceName, newName);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long useTime = currentTime - startTime;

        String oldSourceName = SharedManager.getInstance(context).getString(ICON_SOURCE_NAME, null);
        String oldName = SharedManager.getInstance(context).getString(ICON_NAME, null);
        if (oldSourceName == null) {
            return;
        }

        //与旧内容重复,不做数据上报
        if (!TextUtils.isEmpty(newSourceName) && oldSourceName.equals(newSourceName)) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put(ICON_NAME, oldName);
        data.put(ICON_SOURCE_NAME, oldSourceName);
        data.put(ICON_USE_TIME, useTime + "");
        BehaviorUtil.onEvent(context, THEME_CURRENT_ICON_USE_DURATION, data);
        saveIconUsage(context, newSourceName, newName);
    }

    public static void saveIconUsage(Context context, String sourceName, String name) {
        // Icon counterpart of saveThemeUsage.
        SharedManager.getInstance(context).saveLong(ICON_USE_TIME, System.currentTimeMillis());
        SharedManager.getInstance(context).saveString(ICON_NAME, name);
        SharedManager.getInstance(context).saveString(ICON_SOURCE_NAME, sourceName);
    }

    /**
     * 统计壁纸切换时的使用时长
     */
    public static void reportWallpaperChange(Context context, BackgroundConfig config) {
        if (config == null) {
            return;
        }
        String newSourceName = config.getSourceName();
        String newName = config.getName();

        // Same steps as reportThemeChange, using the wallpaper keys.
        long startTime = SharedManager.getInstance(context).getLong(WALLPAPER_USE_TIME, 0L);
        if (startTime == 0L) {
            saveWallpaperUsage(context, newSourceName, newName);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long useTime = currentTime - startTime;

        String oldSourceName = SharedManager.getInstance(context)
                .getString(WALLPAPER_SOURCE_NAME, null);
        String oldName = SharedManager.getInstance(context).getString(WALLPAPER_NAME, null);
        if (oldSourceName == null) {
            return;
        }

        //与旧内容重复,不做数据上报
        if (!TextUtils.isEmpty(newSourceName) && oldSourceName.equals(newSourceName)) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put(WALLPAPER_NAME, oldName);
        data.put(WALLPAPER_SOURCE_NAME, oldSourceName);
        data.put(WALLPAPER_USE_TIME, useTime + "");
        BehaviorUtil.onEvent(context, THEME_CURRENT_WALLPAPER_USE_DURATION, data);
        saveWallpaperUsage(context, newSourceName, newName);
    }

    public static void saveWallpaperUsage(Context context, String sourceName, String name) {
        // Wallpaper counterpart of saveThemeUsage.
        SharedManager.getInstance(context).saveLong(WALLPAPER_USE_TIME, System.currentTimeMillis());
        SharedManager.getInstance(context).saveString(WALLPAPER_NAME, name);
        SharedManager.getInstance(context).saveString(WALLPAPER_SOURCE_NAME, sourceName);
    }

    /**
     * 统计充电动画切换时的使用时长
     */
    public static void reportChargerChange(Context context, ChargeConfig config) {
        if (config == null) {
            return;
        }
        String newSourceName = config.getSourceName();
        // The name comes from LocalizedTextResolver.getLocalizedText, given the compat name and
        // the plain charge name. It is resolved before any check, so it is stored even on the
        // first-use path.
        String newName = LocalizedTextResolver.getLocalizedText(config.getChargeNameCompat(), config.getChargeName());

        long startTime = SharedManager.getInstance(context).getLong(CHARGER_USE_TIME, 0L);
        if (startTime == 0L) {
            saveChargerUsage(context, newSourceName, newName);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long useTime = currentTime - startTime;

        String oldSourceName = SharedManager.getInstance(context).getString(CHARGER_SOURCE_NAME, null);
        String oldName = SharedManager.getInstance(context).getString(CHARGER_NAME, null);
        if (oldSourceName == null) {
            return;
        }

        //与旧内容重复,不做数据上报
        if (!TextUtils.isEmpty(newSourceName) && oldSourceName.equals(newSourceName)) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put(CHARGER_NAME, oldName);
        data.put(CHARGER_SOURCE_NAME, oldSourceName);
        data.put(CHARGER_USE_TIME, useTime + "");
        BehaviorUtil.onEvent(context, THEME_CURRENT_CHARGER_USE_DURATION, data);
        saveChargerUsage(context, newSourceName, newName);
    }

    public static void saveChargerUsage(Context context, String sourceName, String name) {
        // Charger counterpart of saveThemeUsage.
        SharedManager.getInstance(context).saveLong(CHARGER_USE_TIME, System.currentTimeMillis());
        SharedManager.getInstance(context).saveString(CHARGER_NAME, name);
        SharedManager.getInstance(context).saveString(CHARGER_SOURCE_NAME, sourceName);
    }
}
