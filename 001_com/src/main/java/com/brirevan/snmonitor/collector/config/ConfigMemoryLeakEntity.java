/*
 * Extends the base config with analyzeSize, which defaults to 5 and is read and set through a
 * plain accessor pair.
 */
package com.brirevan.snmonitor.collector.config;

/**
 * 内存泄露检测的配置
 */
public class ConfigMemoryLeakEntity extends ConfigCommonEntity {

    private int analyzeSize = 5;

    public int getAnalyzeSize() {
        return analyzeSize;
    }

    public void setAnalyzeSize(int analyzeSize) {
        this.analyzeSize = analyzeSize;
    }

}
