package com.brirevan.i3launcher;

/**
 * 带时间戳的日志行格式化
 */
interface TimedLogFormatter {

    CharSequence format(long timestamp, int level, String tag, String line);
}
