package com.brirevan.i3launcher;

import android.content.Context;

import java.util.Locale;

/**
 * 当前系统语言，格式为 语言-地区，如 "zh-CN"、"zh-TW"、"en-US"（无地区时只有语言）
 */
public class LocaleUtil {

    public static String getLanguage(Context context) {
        return getLanguageType(context);
    }

    public static String getLanguageType(Context context) {
        Locale locale = LocaleUtils.getLocale(context);
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
