/*
 * Measures wall-clock milliseconds between start and stop.
 */
package com.brirevan.i3launcher;

/**
 * 计时统计模块
 */
public class Stopwatch {
    private long startTime;
    private long stopTime;
    private long duration;

    /**
     * 清空数据
     */
    private void reset() {
        startTime = 0;
        stopTime = 0;
        duration = 0;
    }

    /**
     * 开始
     */
    public void start() {
        reset();
        startTime = System.currentTimeMillis();
    }

    /**
     * 停止
     */
    public void stop() {
        // Calling stop without a prior start clears everything; a second stop measures again from
        // the same start.
        if (startTime != 0) {
            stopTime = System.currentTimeMillis();
            duration = stopTime - startTime;
        } else {
            reset();
        }
    }

    /**
     * 时长 ms
     */
    public long getDuration() {
        // While running it returns the time so far; before any start it returns 0.
        if (startTime != 0 && stopTime == 0) {
            return System.currentTimeMillis() - startTime;
        }
        return duration;
    }
}
