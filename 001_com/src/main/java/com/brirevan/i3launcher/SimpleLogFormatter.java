package com.brirevan.i3launcher;

/**
 * 不带时间戳的日志行格式化（时间由格式化器自己取）
 */
interface SimpleLogFormatter {

    CharSequence format(int level, String tag, String line);
}
