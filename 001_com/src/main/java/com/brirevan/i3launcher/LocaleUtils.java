/*
 * Resolves the current locale from a Context's resource configuration and compares its language
 * code against fixed languages. Every check goes through getLocale, mostly via getLanguage, so a
 * null context or a missing locale falls back to English and makes isEnglish true.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * description：区域相关工具类
 */
public class LocaleUtils {

    /**
     * 获取设置的语言区域
     *
     * @param context
     * @return
     */
    public static Locale getLocale(Context context) {

        if(context == null)
            return new Locale("en");

        Locale loc = null;
        // API 24 and later keep a locale list whose first entry is the primary locale; older
        // releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            loc = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            loc = context.getResources().getConfiguration().locale;
        }

        if(loc == null)
            loc = new Locale("en");

        return loc;
    }

    /**
     * 获取语言
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * 判断当前的语言是不是中文
     *
     * @param context
     * @return
     */
    public static boolean isChinese(Context context) {
        // Only the language part is compared, so zh_CN, zh_TW and zh_HK all count as Chinese here.
        return getLanguage(context).equals(new Locale("zh").getLanguage());
    }

    /**
     * 返回是否为繁体中文
     *
     * @param context
     * @return
     */
    public static boolean isTraditionalChinese(Context context) {
        // Locale.equals compares language, country and the rest of the locale together, so only an
        // exact zh_HK matches and zh_TW returns false.
        return getLocale(context).equals(new Locale("zh", "HK"));//繁体中文
    }

    /**
     * 是否英语
     *
     * @param context
     * @return
     */
    public static boolean isEnglish(Context context) {
        return getLanguage(context).equals(new Locale("en").getLanguage());
    }

    /**
     * 是否印尼语
     *
     * @param context
     * @return
     */
    public static boolean isIndonesian(Context context) {
        // The expected code also goes through Locale.getLanguage, so both sides use the same form
        // of the language code.
        return getLanguage(context).equals(new Locale("in").getLanguage());
    }

    /**
     * 是否泰语
     *
     * @param context
     * @return
     */
    public static boolean isThai(Context context) {
        return getLanguage(context).equals(new Locale("th").getLanguage());
    }


    /**
     * 是否是马来语
     *
     * @param context
     * @return
     */
    public static boolean isMalay(Context context) {
        return getLanguage(context).equals(new Locale("ms").getLanguage());
    }

    private static boolean isGerman(Context context){
        return getLanguage(context).equals(new Locale("de").getLanguage());
    }

    private static boolean isSpanish(Context context){
        return getLanguage(context).equals(new Locale("es").getLanguage());
    }

}
