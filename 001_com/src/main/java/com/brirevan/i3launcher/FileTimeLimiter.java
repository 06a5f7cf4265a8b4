package com.brirevan.i3launcher;

/**
 * 按保留时长限制日志文件
 */
public class FileTimeLimiter implements LogFileLimiter {

    private final long retentionMillis;

    public FileTimeLimiter(long retentionMillis) {
        this.retentionMillis = retentionMillis;
    }
}
