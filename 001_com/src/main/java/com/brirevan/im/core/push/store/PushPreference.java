package com.brirevan.im.core.push.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送模块的本地配置（注册信息、RSA 公钥、模式开关等），保存在 im_push_preference 中
 */
public class PushPreference {

    private static final String PREF_NAME = "im_push_preference";

    private static volatile PushPreference instance;

    private final SharedPreferences preferences;

    private PushPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PushPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (PushPreference.class) {
                if (instance == null) {
                    instance = new PushPreference(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * 立即把未写完的修改同步写入磁盘
     */
    public void sync() {
        preferences.edit().commit();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
