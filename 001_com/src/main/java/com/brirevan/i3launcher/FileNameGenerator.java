package com.brirevan.i3launcher;

/**
 * 日志文件命名策略
 */
public interface FileNameGenerator {

    /**
     * 为给定级别和时间的日志生成文件名
     */
    String generateFileName(int level, long timestamp);

    /**
     * 为 true 时每条日志都重新生成文件名（文件名随级别或日期变化）
     */
    boolean isSingleFile();
}
