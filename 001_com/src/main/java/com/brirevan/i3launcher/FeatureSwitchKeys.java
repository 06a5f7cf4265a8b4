/*
 * String keys for per-page feature switches; each value is its constant's name in lowercase, so
 * the key text follows directly from the name.
 */
package com.brirevan.i3launcher;

/**
 * 各页面的功能开关
 */
public interface FeatureSwitchKeys {
    String GROUP_ADD_FRIEND_SWITCH = "group_add_friend_switch";
    String GROUP_CHAT_SWITCH = "group_chat_switch";
    String WIFI_SLEEP_AVAILABLE = "wifi_sleep_available";
    String MORE_EMOJI_SWITCH = "more_emoji_switch";
    String REDENVELOPE_SWITCH = "redenvelope_switch";
    String CLASS_GROUP_SWITCH = "class_group_switch";
    String MOMENT_FUNCTION_SWITCH = "moment_function_switch";
    String PERSONALITY_DRESS_FUNCTION_SWITCH = "personality_dress_function_switch";
    String MOTION_SWITCH = "motion_switch";
}
