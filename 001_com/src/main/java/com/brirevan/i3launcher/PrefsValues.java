/*
 * Generic long, int, boolean and string reads and writes, with the caller supplying both the key
 * and the default, each passed directly to SharedManager.getInstance(context). Like the other
 * classes here, it keeps no state. As far as that call returns the same store, a key written
 * through this class reads back through LauncherPrefs or PrefsUtil with the same key string.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * General shared preferences helper class.
 * Provides generic save and read operations for shared preferences values.
 */
public class PrefsValues {

    public static boolean saveLong(Context context, String key, long value) {
        return SharedManager.getInstance(context).saveLong(key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return SharedManager.getInstance(context).getLong(key, defaultValue);
    }

    public static boolean saveInt(Context context, String key, int value) {
        return SharedManager.getInstance(context).saveInt(key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SharedManager.getInstance(context).getInt(key, defaultValue);
    }

    /**
     * Returns SharedManager's result; PrefsUtil has no boolean methods, so this class or
     * LauncherPrefs handles boolean entries.
     */
    public static boolean saveBoolean(Context context, String key, boolean value) {
        return SharedManager.getInstance(context).saveBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return SharedManager.getInstance(context).getBoolean(key, defaultValue);
    }

    public static boolean saveString(Context context, String key, String value) {
        return SharedManager.getInstance(context).saveString(key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SharedManager.getInstance(context).getString(key, defaultValue);
    }
}
