package com.brirevan.i3launcher;

import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;

/**
 * 过滤日志：未启用或低于配置等级的日志被丢弃
 */
public class FilteredLogger implements ILogger {

    private final ILogger logger;
    private final LogConfig config;

    public FilteredLogger(ILogger logger, LogConfig config) {
        this.logger = logger;
        this.config = config;
    }

    @Override
    public void log(Level level, String tag, String message, Throwable throwable) {
        if (!config.isEnabled()) {
            return;
        }
        if (config.getLevel() != null && level.ordinal() < config.getLevel().ordinal()) {
            return;
        }
        logger.log(level, tag, message, throwable);
    }

    @Override
    public void flush() {
        logger.flush();
    }

    @Override
    public void close() {
        logger.close();
    }
}
