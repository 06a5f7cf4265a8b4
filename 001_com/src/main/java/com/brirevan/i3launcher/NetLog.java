/*
 * Writes to the Android log only when a message's level is at or above the shared static threshold
 * held in level. The single-argument methods use the shared tag and the two-argument ones use the
 * caller's tag, but both obey the same threshold.
 */
package com.brirevan.i3launcher;

import android.util.Log;

public class NetLog {
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    /**
     * Higher than LEVEL_ERROR, so setting level to it silences every method.
     */
    public static final int LEVEL_OFF = 6;
    /**
     * Defaults to LEVEL_VERBOSE, so every message is written until setConfig raises it.
     */
    public static int level = LEVEL_VERBOSE;
    public static String tag = "net_test";

    /**
     * Changes the threshold and default tag for all callers in the process at once.
     */
    public static void setConfig(int level, String tag) {
        NetLog.level = level;
        NetLog.tag = tag;
    }

    public static void verbose(String message) {
        if (level <= LEVEL_VERBOSE) Log.v(tag, message);
    }

    public static void debug(String message) {
        if (level <= LEVEL_DEBUG) Log.d(tag, message);
    }

    public static void info(String message) {
        if (level <= LEVEL_INFO) Log.i(tag, message);
    }

    public static void warn(String message) {
        if (level <= LEVEL_WARN) Log.w(tag, message);
    }

    public static void error(String message) {
        if (level <= LEVEL_ERROR) Log.e(tag, message);
    }

    public static void error(String message, Throwable e) {
        if (level <= LEVEL_ERROR) Log.e(tag, message, e);
    }

    public static void verbose(String tag, String message) {
        if (level <= LEVEL_VERBOSE) Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        if (level <= LEVEL_DEBUG) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (level <= LEVEL_INFO) Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        if (level <= LEVEL_WARN) Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        if (level <= LEVEL_ERROR) Log.e(tag, message);
    }

}
