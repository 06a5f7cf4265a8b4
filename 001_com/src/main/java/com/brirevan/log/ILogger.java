package com.brirevan.log;

/**
 * 日志记录器
 */
public interface ILogger {

    /** 日志等级，由低到高 */
    enum Level {
        Verbose, Debug, Info, Warning, Error, Assert
    }

    /**
     * 记录一条日志
     *
     * @param level 日志等级
     * @param tag 日志标签
     * @param message 日志信息
     * @param throwable 错误，可为null
     */
    void log(Level level, String tag, String message, Throwable throwable);

    /** Flush所有未写入的日志 */
    void flush();

    /** 关闭日志记录器 */
    void close();
}
