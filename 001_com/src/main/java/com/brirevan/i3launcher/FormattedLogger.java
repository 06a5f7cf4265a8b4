package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.log.ILogger;
import com.brirevan.log.LogConfig;

/**
 * 按配置格式化日志：标签加前缀，按需附上线程信息与调用位置，再交给内层记录器
 */
public class FormattedLogger implements ILogger {

    private final ILogger logger;
    private final LogConfig config;

    public FormattedLogger(ILogger logger, LogConfig config) {
        this.logger = logger;
        this.config = config;
    }

    @Override
    public void log(Level level, String tag, String message, Throwable throwable) {
        String prefix = config.getTagPrefix();
        String fullTag = TextUtils.isEmpty(prefix) ? tag : prefix + "-" + tag;
        StringBuilder builder = new StringBuilder();
        if (config.isThreadInfo()) {
            builder.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        builder.append(message);
        if (config.isStackTrace()) {
            StackTraceElement caller = findCaller(new Throwable().getStackTrace());
            if (caller != null) {
                builder.append(" (").append(caller.getFileName()).append(':').append(caller.getLineNumber()).append(')');
            }
        }
        logger.log(level, fullTag, builder.toString(), throwable);
    }

    /**
     * 第一个不属于日志框架的栈帧
     */
    private static StackTraceElement findCaller(StackTraceElement[] stack) {
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (!className.endsWith("Logger") && !className.equals(LogManager.class.getName())) {
                return element;
            }
        }
        return null;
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
