/*
 * Static logging wrappers around Logger that put the "[XTC_UNLOCK]" marker at the front of
 * messages, so face unlock lines can be filtered. The tag passes through unchanged. The marker is
 * joined with no space, so "start" is logged as "[XTC_UNLOCK]start". Not every overload adds the
 * marker. The verbose and info overloads that take only a throwable log it without the marker. The
 * error overload that takes only a throwable passes the marker as its message. open and close call
 * straight through to Logger.flush and Logger.close.
 */
package com.brirevan.i3launcher;

/**
 * 人脸解锁日志工具类
 * <p>
 * 封装统一的日志标签，便于过滤和识别人脸解锁相关日志
 */
public class UnlockLog {

    // 日志标签前缀，方便过滤
    private static final String TAG_PREFIX = "[XTC_UNLOCK]";

    // ==================== Verbose ====================

    public static void verbose(String tag, String msg) {
        Logger.verbose(tag, TAG_PREFIX + msg);
    }

    // ==================== Debug ====================

    public static void debug(String tag, String msg) {
        Logger.debug(tag, TAG_PREFIX + msg);
    }

    // ==================== Info ====================

    public static void info(String tag, String msg) {
        Logger.info(tag, TAG_PREFIX + msg);
    }

    // ==================== Warn ====================

    public static void warn(String tag, String msg) {
        Logger.warn(tag, TAG_PREFIX + msg);
    }

    // ==================== Error ====================

    public static void error(String tag, String msg) {
        Logger.error(tag, TAG_PREFIX + msg);
    }

    public static void wtf(String tag, String msg) {
        Logger.wtf(tag, TAG_PREFIX + msg);
    }

    // ==================== Throwable 重载 ====================

    public static void verbose(String tag, Throwable throwable) {
        // No message and no marker here, so this line cannot be found by filtering on the marker.
        Logger.verbose(tag, throwable);
    }

    public static void error(String tag, Throwable throwable) {
        // The marker alone is the message, so the line can still be found by filtering.
        Logger.error(tag, TAG_PREFIX, throwable);
    }

    public static void info(String tag, Throwable throwable) {
        Logger.info(tag, throwable);
    }

    public static void verbose(String tag, String msg, Throwable throwable) {
        Logger.verbose(tag, TAG_PREFIX + msg, throwable);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        Logger.debug(tag, TAG_PREFIX + msg, throwable);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        Logger.info(tag, TAG_PREFIX + msg, throwable);
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        Logger.warn(tag, TAG_PREFIX + msg, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Logger.error(tag, TAG_PREFIX + msg, throwable);
    }

    public static void wtf(String tag, String msg, Throwable throwable) {
        Logger.wtf(tag, TAG_PREFIX + msg, throwable);
    }

    /**
     * Returns clause unchanged, so it can wrap a condition. A false clause is also logged as a
     * warning, with the marker as both the tag and the message prefix.
     */
    public static boolean assertAsset(boolean clause, String s) {
        if(!clause) {
            warn(TAG_PREFIX, "assetError: " + s);
        }
        return clause;
    }

    public static void open() {
        // Only forwards to Logger.flush. Nothing is opened here.
        Logger.flush();
    }


    public static void close() {
        Logger.close();
    }
}
