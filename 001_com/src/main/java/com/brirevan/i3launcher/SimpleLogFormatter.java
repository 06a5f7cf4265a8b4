package com.brirevan.i3launcher;

/**
 * 日志行格式化：按级别、tag 和内容拼出一行
 */
public interface SimpleLogFormatter {

    CharSequence format(int level, String tag, String line);
}
