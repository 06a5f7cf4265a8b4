/*
 * Reads and writes Android system properties by calling android.os.SystemProperties through
 * reflection. Each method looks up the class and method on every call, and any failure is caught
 * so callers get the default back or the write is dropped. The deprecated methods log each value
 * and each failure through Logger. The newer methods log only failures, with the TAG. The typed
 * setters convert their value to a string and all go through setString.
 */
package com.brirevan.i3launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyHelper {
    /**
     * Tag passed to Logger.error by the non-deprecated methods.
     */
    private static final String TAG = "SystemPropertyUtil";

    @Deprecated
    public static final long NO_VALUE = -1;

    /**
     * A failed write is logged and swallowed; callers get no signal that the property was not set.
     */
    @Deprecated
    public static void setBoolean(String key, boolean value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", new Class[] {String.class, String.class});
            // The target is static, so the class object passed as receiver is ignored by
            // reflection.
            set.invoke(c, new Object[] {key, String.valueOf(value)});
            Logger.info(key + "：" + value);
        } catch (InvocationTargetException ex) {
            Logger.exception(ex);
        } catch (NoSuchMethodException e) {
            Logger.exception(e);
        } catch (IllegalAccessException ex) {
            Logger.exception(ex);
        } catch (ClassNotFoundException e) {
            Logger.exception(e);
        }
    }

    @Deprecated
    public static void setLong(String key, long value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set",  new Class[] {String.class, String.class});
            set.invoke(c,  new Object[] {key, String.valueOf(value)});
            Logger.info(key + "：" + value);
        } catch (InvocationTargetException ex) {
            Logger.exception(ex);
        } catch (NoSuchMethodException e) {
            Logger.exception(e);
        } catch (IllegalAccessException ex) {
            Logger.exception(ex);
        } catch (ClassNotFoundException e) {
            Logger.exception(e);
        }
    }

    @Deprecated
    public static boolean readBoolean(String key, boolean def) {
        // Starting from def means any caught failure returns the caller's default.
        boolean ret = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getBoolean",  new Class[] {String.class, boolean.class});
            ret = (boolean) get.invoke(c,  new Object[] {key, def});
        } catch (InvocationTargetException ex) {
            Logger.exception(ex);
        } catch (NoSuchMethodException e) {
            Logger.exception(e);
        } catch (IllegalAccessException ex) {
            Logger.exception(ex);
        } catch (ClassNotFoundException e) {
            Logger.exception(e);
        }
        // Logs the key and result even when the lookup failed and def is returned.
        Logger.info(key + "：" + ret);
        return ret;
    }

    @Deprecated
    public static long readLong(String key, long def) {
        // Same pattern as readBoolean: def on failure, logged either way.
        long ret = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getLong",  new Class[] {String.class, long.class});
            ret = (long) get.invoke(c,  new Object[] {key, def});
        } catch (InvocationTargetException ex) {
            Logger.exception(ex);
        } catch (NoSuchMethodException e) {
            Logger.exception(e);
        } catch (IllegalAccessException ex) {
            Logger.exception(ex);
        } catch (ClassNotFoundException e) {
            Logger.exception(e);
        }
        Logger.info(key + "：" + ret);
        return ret;
    }

    /**
     * Catches every exception, logs it with TAG and prints the stack trace, so a failed write
     * leaves no trace for the caller.
     */
    public static void setString(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // Passes null as receiver because the method is static.
            set.invoke(null, key, value);
        } catch (Exception e) {
            Logger.error(TAG, "Exception while setting system property: " + e);
            e.printStackTrace();
        }
    }

    public static void setBooleanProperty(String key, boolean value) {
        // Stores the boolean as the text "true" or "false".
        setString(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public static void setLongProperty(String key, long value) {
        setString(key, String.valueOf(value));
    }

    /**
     * def is passed both to the platform call and kept as the fallback if reflection throws.
     */
    public static String getString(String key, String def) {
        String value = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object result = get.invoke(null, key, def);
            value = (String)result;
        } catch (Exception e) {
            Logger.error(TAG, "Exception while getting system property: " + e);
            e.printStackTrace();
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean def) {
        boolean value = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getBoolean",  new Class[] {String.class, boolean.class});
            Object result = get.invoke(null,  new Object[] {key, def});
            // A null result keeps def instead of failing on unboxing.
            if (result != null) {
                value = (boolean) result;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception while getting system property: " + e);
            e.printStackTrace();
        }
        return value;
    }

    public static int getInt(String key, int def) {
        int value = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getInt = c.getMethod("getInt", String.class, int.class);
            Object result = getInt.invoke(null, key, def);
            // Same null guard as getBoolean, so null falls back to def.
            if (result != null) {
                value = (int) result;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception while getting system property: " + e);
            e.printStackTrace();
        }
        return value;
    }

    public static long getLong(String key, long def) {
        long value = def;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getLong = c.getMethod("getLong",  new Class[] {String.class, long.class});
            Object result = getLong.invoke(null,  new Object[] {key, def});
            // On any exception or null result, def is returned unchanged.
            if (result != null) {
                value = (long) result;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception while getting system property: " + e);
            e.printStackTrace();
        }
        return value;
    }
}
