/*
 * Static wrappers that read and write int, long and boolean preferences by key. Each call fetches
 * SharedManager's instance for the given Context and passes the caller's default through to its
 * getters.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * SharedPreferences基础库工具类
 *
 */
public class SharedPrefsUtil {

    /**
     * Does nothing; the static methods below take a Context on each call instead of keeping one.
     */
    public void attach(Context context) {

    }


    public static int getIntPref(Context context,String key, int defValue) {
        return SharedManager.getInstance(context).getInt(key, defValue);
    }

    public static void saveIntPref(Context context, String key, int value) {
        SharedManager.getInstance(context).saveInt(key, value);
    }


    public static long getLongPref(Context context, String key, long defValue) {
        return SharedManager.getInstance(context).getLong(key, defValue);
    }

    public static void saveLongPref(Context context, String key, long value) {
        SharedManager.getInstance(context).saveLong(key, value);
    }


    public static boolean getBooleanPref(Context context, String key,boolean defValue) {
        return SharedManager.getInstance(context).getBoolean(key, defValue);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedManager.getInstance(context).saveBoolean(key, value);
    }


}
