/*
 * Forwards package-internal log calls to one optional LogListener; when no listener is set, every
 * call is dropped.
 */
package com.brirevan.i3launcher;

/**
 * 内部日志打印
 */
public class AppLogger {

    /**
     * Static and shared by all callers: each setLogListener replaces the previous listener, and
     * passing null turns forwarding off.
     */
    private static LogListener logListener;

    private AppLogger() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    static void logWithTag(String tag, String message) {
        if (null != logListener) {
            logListener.onTaggedMessage(tag, message);
        }
    }

    static void logMessage(String message) {
        if (null != logListener) {
            logListener.onMessage(message);
        }
    }

    static void logError(String message) {
        if (null != logListener) {
            logListener.onError(message);
        }
    }
}
