package com.brirevan.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 键值存储，基于 SharedPreferences。
 * 不带文件名的读写使用应用默认文件（包名_preferences），带文件名的读写使用该名字的文件。
 * 桌面进程与 :wallpaper 进程共用这些文件，以 MODE_MULTI_PROCESS 打开：一个进程写盘后，
 * 另一进程下次读取时重新加载该文件。
 */
public class SharedManager {

    private static volatile SharedManager instance;

    private Context context;

    private SharedManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static SharedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedManager.class) {
                if (instance == null) {
                    instance = new SharedManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 进程启动时调用，绑定应用上下文并加载默认文件
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        prefs();
    }

    /**
     * 绑定上下文，并预先加载 names 中列出的文件
     */
    public void init(Context context, List<String> names) {
        init(context);
        if (names != null) {
            for (String name : names) {
                prefs(name);
            }
        }
    }

    /**
     * 旧版 SharedPreferences 文件迁移。本实现的带名读写直接使用同名文件，
     * 数据已在原处，只需加载这些文件。
     */
    public void migrateSpFiles(Context context, List<String> names) {
        init(context, names);
    }

    private SharedPreferences prefs() {
        return prefs(context.getPackageName() + "_preferences");
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public String getString(String name, String key, String defValue) {
        return prefs(name).getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public int getInt(String name, String key, int defValue) {
        return prefs(name).getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public long getLong(String name, String key, long defValue) {
        return prefs(name).getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public float getFloat(String name, String key, float defValue) {
        return prefs(name).getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        return prefs(name).getBoolean(key, defValue);
    }

    public boolean saveString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean saveString(String name, String key, String value) {
        return prefs(name).edit().putString(key, value).commit();
    }

    public boolean saveInt(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean saveInt(String name, String key, int value) {
        return prefs(name).edit().putInt(key, value).commit();
    }

    public boolean saveLong(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean saveLong(String name, String key, long value) {
        return prefs(name).edit().putLong(key, value).commit();
    }

    public boolean saveFloat(String key, float value) {
        return prefs().edit().putFloat(key, value).commit();
    }

    public boolean saveFloat(String name, String key, float value) {
        return prefs(name).edit().putFloat(key, value).commit();
    }

    public boolean saveBoolean(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean saveBoolean(String name, String key, boolean value) {
        return prefs(name).edit().putBoolean(key, value).commit();
    }

    public boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }

    public boolean remove(String name, String key) {
        return prefs(name).edit().remove(key).commit();
    }

    public boolean clear(String name) {
        return prefs(name).edit().clear().commit();
    }

    /**
     * 默认文件中的键数
     */
    public int getCount() {
        return prefs().getAll().size();
    }

    /**
     * 等待默认文件写盘
     */
    public void sync() {
        prefs().edit().commit();
    }
}
