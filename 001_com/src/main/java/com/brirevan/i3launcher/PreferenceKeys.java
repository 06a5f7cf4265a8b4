package com.brirevan.i3launcher;

/**
 * 免打扰相关的键值常量
 */
public class PreferenceKeys {
    /**
     * 今日免打扰KEY
     */
    public static final String notDisturbTodayKey = "KEY_PAI_NOT_DISTURB_TODAY";
    /**
     * 永久免打扰KEY
     */
    public static final String notDisturbAlwaysKey = "KEY_PAI_NOT_DISTURB_ALWAYS";
}
