/*
 * Names the theme pack dress service class and the keys for the theme pack source name and the
 * bubble, head and nickname ids.
 */
package com.brirevan.i3launcher;

/**
 * 主题装扮相关常量
 *
 */
public interface ThemeDressConstants {
    String themePackDressServiceName = "com.brirevan.personalitydress.service.ThemePackDressService";
    String themePackSourceNameKey = "KEY_THEME_PACK_SOURCE_NAME";
    String bubbleIdKey = "KEY_BUBBLE_ID";
    String headIdKey = "KEY_HEAD_ID";
    String nicknameIdKey = "KEY_NICKNAME_ID";
}
