package com.brirevan.ultraframework.os;

/**
 * 系统属性读写，转到 android.os.SystemProperties
 */
public class SystemProperties {

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return android.os.SystemProperties.getLong(key, def);
    }

    public static void set(String key, String value) {
        android.os.SystemProperties.set(key, value == null ? "" : value);
    }

    public static void setBoolean(String key, boolean value) {
        set(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        set(key, String.valueOf(value));
    }

    public static void setLong(String key, long value) {
        set(key, String.valueOf(value));
    }
}
