/*
 * Writes the captive portal probe URLs, for HTTPS, HTTP and fallback, into Android's global
 * settings. Each public setter passes its own key and the caller's URL to setSetting and returns
 * whether Settings.Global.putString stored it. The DEFAULT_ constants are suggested values
 * referenced from the setter docs, and getSetting reads a key back with a fallback.
 */
package com.brirevan.initservice.system;

import android.content.Context;
import android.provider.Settings;

/**
 * 此类用于配置内置的Captive Portal
 */
public class WiFICaptivePortal {

    /**
     * Names of the Settings.Global entries that hold the probe URLs.
     */
    private static final String CAPTIVE_PORTAL_HTTPS_URL = "captive_portal_https_url";
    private static final String CAPTIVE_PORTAL_HTTP_URL = "captive_portal_http_url";
    private static final String CAPTIVE_PORTAL_FALLBACK_URL = "captive_portal_fallback_url";

    /**
     * 使用谷歌的检测地址
     */
    private static final String DEFAULT_HTTPS_URL = "http://google.cn/generate_204";
    private static final String DEFAULT_HTTP_URL = "http://google.cn/generate_204";
    private static final String DEFAULT_FALLBACK_URL = "http://google.cn/generate_204";

    /**
     * Private constructor, since the class offers only static helpers.
     */
    private WiFICaptivePortal() {
    }

    /**
     * 设置https的检测地址
     * @param context 上下文环境
     * @param url 检测地址
     * @see #DEFAULT_HTTPS_URL
     * @return 是否设置成功
     */
    public static boolean setCaptivePortalServerHttpsUrl(Context context, String url) {
        return setSetting(context, CAPTIVE_PORTAL_HTTPS_URL, url);
    }

    /**
     * 设置http的检测地址
     * @param context 上下文环境
     * @param url 检测地址
     * @see #DEFAULT_HTTP_URL
     * @return 是否设置成功
     */
    public static boolean setCaptivePortalServerHttpUrl(Context context, String url) {
        return setSetting(context, CAPTIVE_PORTAL_HTTP_URL, url);
    }

    /**
     * 设置备用的检测地址
     * @param context 上下文环境
     * @param url 检测地址
     * @see #DEFAULT_FALLBACK_URL
     * @return 是否设置成功
     */
    public static boolean setCaptivePortalFallbackUrl(Context context, String url) {
        return setSetting(context, CAPTIVE_PORTAL_FALLBACK_URL, url);
    }

    /**
     * Writing Settings.Global needs system-level permission held by the app.
     */
    private static boolean setSetting(Context context, String key, String value) {
        return Settings.Global.putString(context.getContentResolver(), key, value);
    }

    /**
     * Returns the stored string, or defaultValue when the key has never been set.
     */
    private static String getSetting(Context context, String key, String defaultValue) {
        String value = Settings.Global.getString(context.getContentResolver(), key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }
}
