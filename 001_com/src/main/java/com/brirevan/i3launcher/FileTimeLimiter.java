package com.brirevan.i3launcher;

import java.io.File;

/**
 * 按保留时长清理日志：最后修改时间早于 retentionMillis 之前的文件应删除
 */
class FileTimeLimiter implements LogFileLimiter, LogFileFilter {

    private final long retentionMillis;

    FileTimeLimiter(long retentionMillis) {
        this.retentionMillis = retentionMillis;
    }

    @Override
    public boolean shouldDelete(File file) {
        return System.currentTimeMillis() - file.lastModified() > retentionMillis;
    }
}
