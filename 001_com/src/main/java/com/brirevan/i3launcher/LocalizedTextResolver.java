/*
 * Picks a localized string from a JSON object that maps locale tags to text. getLocalizedText
 * parses the JSON into a map and tries the exact "language-COUNTRY" tag from getLocaleTag. It then
 * tries a paired Chinese tag or any key starting with the language, then the "def" key. It returns
 * defaultText when every lookup is empty.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;
import java.util.Locale;

public class LocalizedTextResolver {

    public static String getLocaleTag() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            // For example, locale zh_TW gives "zh-TW", and a locale with no country, such as "en",
            // gives "en".
            return (language + "-") + country;
        } else {
            return language;
        }
    }


    public static String getLocalizedText(String src, String defaultText) {
        HashMap<String, String> map = parseLocalizedMap(src);
        if (map == null) {
            return defaultText;
        }
        String ret = null;
        String zh = LocaleKeys.localeZh;
        String locale = getLocaleTag();
        ret = map.get(locale);
        if (TextUtils.isEmpty(ret)) {
            // 兼容简体、繁体
            if (locale.startsWith(zh)) {
                switch (locale) {
                    case LocaleKeys.localeZhCn:
                        ret = map.get(LocaleKeys.localeZh);
                        break;
                    case LocaleKeys.localeZh:
                        ret = map.get(LocaleKeys.localeZhCn);
                        break;
                    case LocaleKeys.localeZhHk:
                        ret = map.get(LocaleKeys.localeZhTw);
                        break;
                    case LocaleKeys.localeZhTw:
                        ret = map.get(LocaleKeys.localeZhHk);
                        break;
                }
            } else {
                String language = Locale.getDefault().getLanguage();
                // The exact tag has already missed here, so the prefix scan decides. Tag "en-GB"
                // with keys "en-US" and "def" returns the "en-US" text.
                ret = map.get(locale);
                if (TextUtils.isEmpty(ret)) {
                    // HashMap iteration order is unspecified, so when several keys share the
                    // language prefix, which one wins is not fixed. Keys with empty values are
                    // skipped.
                    for (String key : map.keySet()) {
                        // 模糊匹配
                        if (key.startsWith(language)) {
                            ret = map.get(key);
                            if (!TextUtils.isEmpty(ret)) {
                                break;
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(ret)) {
                ret = map.get(LocaleKeys.localeDefault);
            }
        }

        return TextUtils.isEmpty(ret) ? defaultText : ret;
    }


    private static HashMap<String, String> parseLocalizedMap(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        HashMap<String, String> map = (HashMap<String, String>) JSONUtil.toCollection(src,
                HashMap.class, String.class, String.class);

        return map;
    }

    interface LocaleKeys {

        String localeZh = "zh";
        String localeZhCn = "zh-CN";
        String localeZhTw = "zh-TW";
        String localeZhHk = "zh-HK";
        String localeDefault = "def";
    }

}
