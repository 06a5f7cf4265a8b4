/*
 * Turns a language code such as "en" or "zh-TW" into an integer language type. parseLanguage
 * splits on '-' and routes one-part codes to mapSingleLanguage and two-part codes to
 * mapLanguageWithRegion.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

public class LanguageUtil {
    private static final String TAG = "LanguageUtil";

    /**
     * 解析 "语言" 或 "语言-地区" 形式的语言编码，返回对应的语言类型；为空时返回 null
     *
     * @param language 语言编码，如 zh-CN、zh-TW、en
     */
    public static Integer parseLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            Logger.error(TAG, "服务器返回的语言为空,languageInt:" + null);
            return null;
        }
        // split drops trailing empty parts, so "zh-" is treated as "zh"; "zh-Hant-TW" has three
        // parts and yields null.
        String[] languagesArray = language.split("-");
        Logger.info(TAG, languagesArray.length + "");
        Integer languageInt = null;
        if (languagesArray.length == 1) {
            languageInt = mapSingleLanguage(languagesArray[0]);
        } else if (languagesArray.length == 2) {
            languageInt = mapLanguageWithRegion(languagesArray[0], languagesArray[1]);
        } else {
            Logger.info(TAG, "error language type");
        }
        return languageInt;
    }


    /**
     * 规则
     * 中文		zh -> 0
     * 泰语		th -> 1
     * 英语		en -> 2
     * 印尼语     in -> 4
     * 其他语言返回 0
     */
    private static int mapSingleLanguage(String singleLanguage) {
        // Unmatched codes, including "ms", which only the region form knows, log an error and fall
        // through to the initial 0.
        int languageType = 0;
        switch (singleLanguage) {
            case "zh":
                languageType = 0;
                break;
            case "th":
                languageType = 1;
                break;
            case "en":
                languageType = 2;
                break;
            case "in":
                languageType = 4;
                break;
            default:
                Logger.error(TAG, "unknown language type");
        }
        return languageType;
    }

    private static int mapLanguageWithRegion(String singleLanguage, String region) {
        int languageType = 0;
        switch (singleLanguage) {
            case "zh":
                // CN gives 0, TW gives 6, and any other region, e.g. "zh-HK", gives 3.
                languageType = "CN".equals(region) ? 0 : ("TW".equals(region) ? 6 : 3);
                break;
            case "th":
                // For the other languages the region is ignored, so "en-US" and "en-GB" both give
                // 2.
                languageType = 1;
                break;
            case "en":
                languageType = 2;
                break;
            case "in":
                languageType = 4;
                break;
            case "ms":
                languageType = 5;
                break;
            default:
                Logger.error(TAG, "unknown language type");
        }
        return languageType;
    }
}
