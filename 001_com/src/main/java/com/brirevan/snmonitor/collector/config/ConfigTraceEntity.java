/*
 * Extends the base config with three trace settings: a polling interval in milliseconds (default
 * 52), a drop count (default 5) and a write buffer size (default 1). It does not override
 * toString, so DynamicConfigData prints trace with the base fields only.
 */
package com.brirevan.snmonitor.collector.config;

public class ConfigTraceEntity extends ConfigCommonEntity {
    /**
     * 响应方式下的，轮询扫描埋点接口的时间间隔，单位毫秒
     */
    private int intervalInMs = 52;
    /**
     * 指定时间周期内，主线程分批执行的丢弃node数量
     */
    private int dropCount = 5;
    /**
     * 工作线程写入缓冲区的大小
     */
    private int writeBufferSize = 1;

    public int getIntervalInMs() {
        return intervalInMs;
    }

    public void setIntervalInMs(int intervalInMs) {
        this.intervalInMs = intervalInMs;
    }

    public int getDropCount() {
        return dropCount;
    }

    public void setDropCount(int dropCount) {
        this.dropCount = dropCount;
    }

    public int getWriteBufferSize() {
        return writeBufferSize;
    }

    public void setWriteBufferSize(int writeBufferSize) {
        this.writeBufferSize = writeBufferSize;
    }

}
