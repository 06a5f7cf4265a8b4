/*
 * Static facade for anti-spoofing logs. Each call goes to Logger at the same level with a fixed
 * prefix added in front of the message, and wtf maps to Logger.assertion. init and release just
 * delegate to Logger.flush and Logger.close.
 */
package com.brirevan.i3launcher;

public class FasLogger {

    /**
     * 日志前缀
     */
    private static final String PREFIX = "[XTC_FAS]";

    public static void verbose(String tag, String msg) {
        // Prefix and message are concatenated with no separator between them.
        Logger.verbose(tag, PREFIX + msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, PREFIX + msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, PREFIX + msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warning(tag, PREFIX + msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, PREFIX + msg);
    }

    public static void wtf(String tag, String msg) {
        Logger.assertion(tag, PREFIX + msg);
    }

    /**
     * Throwable-only overloads exist just for verbose, debug and info, and they pass the prefix
     * alone as the message.
     */
    public static void verbose(String tag, Throwable tr) {
        Logger.verbose(tag, PREFIX, tr);
    }

    public static void debug(String tag, Throwable tr) {
        Logger.debug(tag, PREFIX, tr);
    }

    public static void info(String tag, Throwable tr) {
        Logger.info(tag, PREFIX, tr);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        Logger.verbose(tag, PREFIX + msg, tr);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Logger.debug(tag, PREFIX + msg, tr);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Logger.info(tag, PREFIX + msg, tr);
    }

    /**
     * warn and error with a Throwable keep the message argument, so the prefix is still placed
     * before the caller's text.
     */
    public static void warn(String tag, String msg, Throwable tr) {
        Logger.warning(tag, PREFIX + msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Logger.error(tag, PREFIX + msg, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        Logger.assertion(tag, PREFIX + msg, tr);
    }

    public static void init() {
        Logger.flush();
    }

    public static void release() {
        Logger.close();
    }

}
