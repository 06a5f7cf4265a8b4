package com.brirevan.i3launcher;

import android.util.Log;

import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;

/**
 * 输出到 logcat 的日志记录器（日志链的最内层）
 */
public class LogcatLogger implements ILogger {

    private final LogConfig config;

    public LogcatLogger(LogConfig config) {
        this.config = config;
    }

    @Override
    public void log(Level level, String tag, String message, Throwable throwable) {
        String text = message;
        if (throwable != null) {
            text = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priorityOf(level), tag == null ? String.valueOf(config.getTagPrefix()) : tag, text);
    }

    private static int priorityOf(Level level) {
        switch (level) {
            case Verbose:
                return Log.VERBOSE;
            case Debug:
                return Log.DEBUG;
            case Info:
                return Log.INFO;
            case Warning:
                return Log.WARN;
            case Error:
                return Log.ERROR;
            default:
                return Log.ASSERT;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
