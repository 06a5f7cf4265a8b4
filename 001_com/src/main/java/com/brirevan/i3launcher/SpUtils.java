package com.brirevan.i3launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Report settings kept in one SharedPreferences file of the application context.
 */
public class SpUtils {
    private static final String SP_NAME = "bigdata_report_config";

    private static volatile SpUtils instance;

    private final SharedPreferences preferences;

    private SpUtils(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(ContextHolder2.getAppContext());
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
