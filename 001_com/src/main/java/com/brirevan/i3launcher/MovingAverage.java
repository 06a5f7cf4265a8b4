/*
 * Keeps the last size values in a ring buffer and averages them, returning defaultValue until a
 * value is added.
 */
package com.brirevan.i3launcher;

/**
 * 移动平均数
 */
public class MovingAverage {

    private final float[] window;
    private final float defaultValue;
    private final int size;
    private int index;
    private int count;

    public MovingAverage(float defaultValue, int size) {
        this.defaultValue = defaultValue;
        this.size = size;
        window = new float[size];
    }

    /**
     * Once the buffer is full, each value overwrites the oldest slot; with size 3, adding 1, 2, 3,
     * 4 leaves [4,2,3], count 3 and average 3.
     */
    public void add(float value) {
        window[index] = value;
        index = (index + 1) % size;
        count = count < window.length ? count + 1 : count;
    }

    public float average() {
        // 无数据时返回默认值
        if (count <= 0) {
            return defaultValue;
        }
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += window[i];
        }
        return sum / count;
    }

    /**
     * Old values stay in the array but are no longer counted.
     */
    public void reset() {
        index = 0;
        count = 0;
    }
}
