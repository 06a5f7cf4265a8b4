package com.brirevan.i3launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 应用端（调用 IMCore 的进程）的本地配置：服务器配置环境与版本等，保存在 im_app_preference 中。
 * 推送进程自己的配置在 PushPreference。
 */
public class AppPreferences {

    private static final String PREF_NAME = "im_app_preference";

    private static volatile AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
