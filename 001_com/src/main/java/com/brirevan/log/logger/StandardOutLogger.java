package com.brirevan.log.logger;

import com.brirevan.log.ILogger;

/**
 * 输出到标准输出的日志记录器（Java 模式）
 */
public enum StandardOutLogger implements ILogger {
    Instance;

    @Override
    public void log(Level level, String tag, String message, Throwable throwable) {
        System.out.println(level + "/" + tag + ": " + message);
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }
    }

    @Override
    public void flush() {
        System.out.flush();
    }

    @Override
    public void close() {
    }
}
