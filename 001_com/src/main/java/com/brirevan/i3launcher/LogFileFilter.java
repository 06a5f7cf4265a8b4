package com.brirevan.i3launcher;

import java.io.File;

/**
 * 日志文件清理策略：决定某个日志文件是否应删除
 */
public interface LogFileFilter {

    boolean shouldDelete(File file);
}
