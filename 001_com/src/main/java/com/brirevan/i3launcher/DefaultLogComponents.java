package com.brirevan.i3launcher;

/**
 * LogFilePrinter.Builder 未设置的部件的默认值
 */
class DefaultLogComponents {

    /** 默认保留七天 */
    private static final long DEFAULT_RETENTION_MILLIS = 7L * 24 * 3600 * 1000;

    static FileNameGenerator defaultFileNameGenerator() {
        return new LogFileNameGenerator();
    }

    static LogFileLimiter defaultFileLimiter() {
        return new FileTimeLimiter(DEFAULT_RETENTION_MILLIS);
    }

    static LogFileFilter defaultFileFilter() {
        return new FileTimeLimiter(DEFAULT_RETENTION_MILLIS);
    }

    static TimedLogFormatter defaultFormatter() {
        return new DateLogFormatter();
    }
}
