package com.brirevan.i3launcher;

/**
 * 全局日志记录器
 *
 */
public class Logger {

    /**
     * 输出verbose以上等级的日志
     *
     * @param message 日志信息
     */
    @Deprecated
    public static void verbose(String message) {
        // The deprecated overloads log with an empty tag.
        verbose("", message);
    }

    /**
     * 输出Debug以上等级的日志
     *
     * @param message 日志信息
     */
    @Deprecated
    public static void debug(String message) {
        debug("", message);
    }

    /**
     * 输出Info以上等级的日志
     *
     * @param message 日志信息
     */
    @Deprecated
    public static void info(String message) {
        info("", message);
    }

    /**
     * 输出warning以上等级的日志
     *
     * @param message  日志信息
     */
    @Deprecated
    public static void warning(String message) {
        warning("", message);
    }

    /**
     * 输出error以上等级的日志
     *
     * @param message  日志信息
     */
    @Deprecated
    public static void error(String message) {
        error("", message);
    }

    /**
     * 输出assert以上等级的日志
     *
     * @param message 错误信息
     */
    @Deprecated
    public static void assertion(String message) {
        assertion("", message);
    }

    /**
     * 输出日志（error等级）
     *
     * @param error 错误信息
     */
    @Deprecated
    public static void debug(Throwable error) {
        error("", error);
    }

    /**
     * 输出VERBOSE等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void verbose(String tag, String message) {
        // Every call forwards to LogManager, so output goes to whatever logger setLogger
        // installed.
        LogManager.verbose(tag, message);
    }

    /**
     * 输出DEBUG等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void debug(String tag, String message) {
        LogManager.debug(tag, message);
    }

    /**
     * 输出INFO等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void info(String tag, String message) {
        LogManager.info(tag, message);
    }

    /**
     * 输出WARNING等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void warning(String tag, String message) {
        LogManager.warning(tag, message);
    }

    /**
     * 输出ERROR等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void error(String tag, String message) {
        LogManager.error(tag, message);
    }

    /**
     * 输出ASSERTION等级的日志
     *
     * @param tag 日志标签
     * @param message 错误信息
     */
    public static void assertion(String tag, String message) {
        LogManager.assertion(tag, message);
    }

    /**
     * 输出日志（warning等级）
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void verbose(String tag, Throwable error) {
        // Level follows the LogManager method called, as the doc comment states, not this method's
        // name.
        LogManager.warning(tag, error);
    }

    /**
     * 输出日志（error等级）
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void error(String tag, Throwable error) {
        // Logs with an empty message, never null.
        LogManager.error(tag, "", error);
    }

    /**
     * 输出日志（assert等级）
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void debug(String tag, Throwable error) {
        LogManager.assertion(tag, error);
    }

    /**
     * 输出VERBOSE等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误信息
     */
    public static void verbose(String tag, String message, Throwable throwable) {
        LogManager.verbose(tag, message, throwable);
    }

    /**
     * 输出DEBUG等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误信息
     */
    public static void debug(String tag, String message, Throwable throwable) {
        LogManager.debug(tag, message, throwable);
    }

    /**
     * 输出INFO等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误信息
     */
    public static void info(String tag, String message, Throwable throwable) {
        LogManager.info(tag, message, throwable);
    }

    /**
     * 输出WARNING等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误信息
     */
    public static void warning(String tag, String message, Throwable throwable) {
        LogManager.warning(tag, message, throwable);
    }

    /**
     * 输出ERROR等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误信息
     */
    public static void error(String tag, String message, Throwable throwable) {
        LogManager.error(tag, message, throwable);
    }

    /**
     * 输出ASSERTION等级的日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误信息
     */
    public static void assertion(String tag, String message, Throwable throwable) {
        LogManager.assertion(tag, message, throwable);
    }

    /**
     * 输出DEBUG等级的日志
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void d(String tag, Throwable error) {
        LogManager.debug(tag, "", error);
    }

    /**
     * 输出INFO等级的日志
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void info(String tag, Throwable error) {
        LogManager.info(tag, "", error);
    }

    /**
     * 输出WARNING等级的日志
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void warning(String tag, Throwable error) {
        LogManager.warning(tag, error);
    }

    /** 同verbose */
    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    /** 同verbose */
    public static void v(String tag, Throwable error) {
        verbose(tag, error);
    }

    /** 同debug */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    /** 同debug */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    /** 同info */
    public static void i(String tag, String message) {
        info(tag, message);
    }

    /** 同info */
    public static void i(String tag, String message, Throwable throwable) {
        info(tag, message, throwable);
    }

    /** 同info */
    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        info(tag, message, throwable);
    }

    /** 同warning */
    public static void w(String tag, String message) {
        warning(tag, message);
    }

    /** 同warning */
    public static void warn(String tag, String message) {
        warning(tag, message);
    }

    /** 同warning */
    public static void warn(String tag, String message, Throwable throwable) {
        warning(tag, message, throwable);
    }

    /** 同error */
    public static void e(String tag, String message) {
        error(tag, message);
    }

    /** 同error */
    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    /** 同assertion */
    public static void wtf(String tag, String message) {
        assertion(tag, message);
    }

    /** 同assertion */
    public static void wtf(String tag, String message, Throwable throwable) {
        assertion(tag, message, throwable);
    }

    /**
     * 输出异常日志（error等级）
     *
     * @param error 错误信息
     */
    public static void exception(Throwable error) {
        error("", error);
    }

    /**
     * 输出异常日志（error等级）
     *
     * @param tag 标签
     * @param error 错误信息
     */
    public static void exception(String tag, Throwable error) {
        error(tag, error);
    }

    /** Flush所有未写入的日志 */
    public static void flush() {
        LogManager.flush();
    }

    /** 关闭日志记录器 */
    public static void close() {
        LogManager.close();
    }
}
