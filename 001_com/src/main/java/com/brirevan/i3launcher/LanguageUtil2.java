package com.brirevan.i3launcher;

import android.content.Context;

/**
 * Description :语言环境公共类
 */
public class LanguageUtil2 {

    private static final String LOCALE_ZH_CN = "zh-CN";

    /**
     * 判断是否为中文环境
     *
     * @param context 上下文
     * @return 判断结果
     */
    public static boolean isChineseLocale(Context context) {
        String lang = LocaleUtil.getLanguage(context);
        // Only the exact tag "zh-CN" counts, so "zh-TW" or "zh" return false. A null language also
        // returns false, because equals is called on the constant.
        return LOCALE_ZH_CN.equals(lang);
    }
}
