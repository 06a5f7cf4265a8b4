/*
 * Tracks failed liveness frames: each non-live frame raises the count by a half step, and a live
 * frame brings it back to the threshold, where it passes.
 */
package com.brirevan.i3launcher;

/**
 * fas解锁计数
 *
 *
 */

class FasCounter {

    private static final String TAG = "FasCache";

    private static final double maxDecrement = Double.MAX_VALUE;

    private static final double STEP = 0.5;

    private double count = 0;

    private double threshold;

    public FasCounter(double threshold) {
        this.threshold = threshold;
    }

    /**
     * 增加step
     */
    public void increment() {
        count += STEP;
    }

    /**
     * 全减
     */
    public void decrement() {
        // Subtracting Double.MAX_VALUE and clamping brings the count down to the threshold; for
        // example 1.5 with threshold 0 becomes 0.
        count -= maxDecrement;
        count = Math.max(count, threshold);
    }

    public boolean isPassed() {
        return count <= threshold;
    }

    public double getCount() {
        return count;
    }

    public void reset() {
        count = threshold;
    }
}
