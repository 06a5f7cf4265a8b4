package com.brirevan.i3launcher;

/**
 * 日志文件命名策略
 */
interface FileNameGenerator {

    /**
     * 为 true 时每条日志都重新生成文件名，名字变了就切换文件
     */
    boolean isSingleFile();

    String generateFileName(int level, long timestamp);
}
