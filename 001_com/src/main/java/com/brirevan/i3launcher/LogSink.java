/*
 * Extends ILogger with a log call that also carries a LogRecord of call-site details, and defines
 * two immutable holders: LogEntry groups a level, record, tag and message, while LogRecord groups
 * class, method and file names, line number, thread id, timestamp and duration.
 */
package com.brirevan.i3launcher;

import com.brirevan.log.ILogger;

/**
 * 扩展自ILogger的运行时日志记录器
 *
 */
public interface LogSink extends ILogger {

    /**
     * 日志记录
     *
     * @param level  日志等级
     * @param record 日志附带信息
     * @param tag    标签
     * @param msg    日志信息
     */
    void log(Level level, LogRecord record, String tag, String msg);

    /**
     * 一条日志
     *
     */
    class LogEntry {
        public final Level level;
        public final LogRecord record;
        public final String tag;
        public final String message;

        /**
         * Stores the arguments as given, without null checks; every field is final, so an entry
         * cannot change after construction.
         */
        public LogEntry(Level level, LogRecord record, String tag, String message) {
            this.level = level;
            this.record = record;
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * 日志附带信息
     *
     */
    class LogRecord {
        public final String className;
        public final String methodName;
        public final String fileName;
        public final int lineNumber;
        public final int threadId;
        public final long timestamp;
        public final long durationNanos;

        /**
         * As with LogEntry, values are stored unchecked and stay fixed for the object's lifetime.
         */
        public LogRecord(String className, String methodName, String fileName, int lineNumber, int threadId, long timestamp, long durationNanos) {
            this.className = className;
            this.methodName = methodName;
            this.fileName = fileName;
            this.lineNumber = lineNumber;
            this.threadId = threadId;
            this.timestamp = timestamp;
            this.durationNanos = durationNanos;
        }
    }
}
