package com.brirevan.log.logger;

import com.brirevan.log.ILogger;

/**
 * 空实现的日志记录器：丢弃所有日志
 */
public enum EmptyLogger implements ILogger {
    Instance;

    @Override
    public void log(Level level, String tag, String message, Throwable throwable) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
