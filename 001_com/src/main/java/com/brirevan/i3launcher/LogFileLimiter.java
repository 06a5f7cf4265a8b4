package com.brirevan.i3launcher;

/**
 * 日志文件的限制策略（由 LogFilePrinter.Builder.setFileLimiter 设置）
 */
public interface LogFileLimiter {
}
