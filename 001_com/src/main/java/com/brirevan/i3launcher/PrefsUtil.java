/*
 * Generic int, string and long reads and writes, plus removal, with the key supplied by the caller
 * and passed straight to SharedManager.getInstance(context). The class keeps no state, so each
 * call goes directly to that store.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * General shared preferences utility class.
 * Provides generic CRUD operations for shared preferences.
 */
public class PrefsUtil {

    public static boolean saveInt(Context context, String key, int value) {
        return SharedManager.getInstance(context).saveInt(key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return SharedManager.getInstance(context).getInt(key, defaultValue);
    }

    public static boolean saveString(Context context, String key, String value) {
        return SharedManager.getInstance(context).saveString(key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SharedManager.getInstance(context).getString(key, defaultValue);
    }

    /**
     * The only method in these classes that deletes an entry. SharedManager's result is not
     * returned, so the caller cannot tell whether the removal took effect.
     */
    public static void remove(Context context, String key) {
        SharedManager.getInstance(context).remove(key);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return SharedManager.getInstance(context).getLong(key, defaultValue);
    }

    public static boolean saveLong(Context context, String key, long value) {
        return SharedManager.getInstance(context).saveLong(key, value);
    }
}
