package com.brirevan.i3launcher;

import com.brirevan.log.ILogger;
import com.brirevan.log.logger.EmptyLogger;

/**
 * 日志记录器的静态代理
 *
 */
public class LogManager {

    /** 当前使用的日志记录器，默认为空实现 */
    private static ILogger logger = EmptyLogger.Instance;

    /**
     * 设置日志记录器
     *
     * @param logger 日志记录器
     */
    public static void setLogger(ILogger logger) {
        // Passing null here makes every later log, flush and close call throw
        // NullPointerException.
        LogManager.logger = logger;
    }

    /**
     * 获取当前使用的日志记录器
     *
     * @return 日志记录器
     */
    public static ILogger getLogger() {
        return logger;
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void verbose(String tag, String message) {
        // The two-argument overloads pass a null throwable.
        logger.log(ILogger.Level.Verbose, tag, message, null);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void debug(String tag, String message) {
        logger.log(ILogger.Level.Debug, tag, message, null);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void info(String tag, String message) {
        logger.log(ILogger.Level.Info, tag, message, null);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void warning(String tag, String message) {
        logger.log(ILogger.Level.Warning, tag, message, null);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void error(String tag, String message) {
        logger.log(ILogger.Level.Error, tag, message, null);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void assertion(String tag, String message) {
        logger.log(ILogger.Level.Assert, tag, message, null);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误
     */
    public static void verbose(String tag, String message, Throwable throwable) {
        logger.log(ILogger.Level.Verbose, tag, message, throwable);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误
     */
    public static void debug(String tag, String message, Throwable throwable) {
        logger.log(ILogger.Level.Debug, tag, message, throwable);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误
     */
    public static void info(String tag, String message, Throwable throwable) {
        logger.log(ILogger.Level.Info, tag, message, throwable);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误
     */
    public static void warning(String tag, String message, Throwable throwable) {
        logger.log(ILogger.Level.Warning, tag, message, throwable);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误
     */
    public static void error(String tag, String message, Throwable throwable) {
        logger.log(ILogger.Level.Error, tag, message, throwable);
    }

    /**
     * assert类型的logger调用
     *
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误
     */
    public static void assertion(String tag, String message, Throwable throwable) {
        logger.log(ILogger.Level.Assert, tag, message, throwable);
    }

    /**
     * logger调用日志
     *
     * @param tag 日志标签
     * @param throwable 错误
     */
    public static void warning(String tag, Throwable throwable) {
        // The tag-and-throwable overloads pass an empty message, never null.
        logger.log(ILogger.Level.Warning, tag, "", throwable);
    }

    /**
     * assert类型的logger调用
     *
     * @param tag 日志标签
     * @param throwable 错误
     */
    public static void assertion(String tag, Throwable throwable) {
        logger.log(ILogger.Level.Assert, tag, "", throwable);
    }

    /** Flush所有未写入的日志 */
    public static void flush() {
        logger.flush();
    }

    /** 关闭日志记录器 */
    public static void close() {
        // The logger is not replaced here, so later calls still reach the closed logger.
        logger.close();
    }

}
