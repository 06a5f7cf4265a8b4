/*
 * Measures elapsed intervals with SystemClock.elapsedRealtime and logs them under one tag. It
 * keeps four independent static start points that the whole process shares. Each start or mark
 * method sets one start point, and its paired log or stop method measures from that point.
 * logCheckpoint and logStep also reset their start point, so repeated calls time consecutive
 * segments.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

public class CompatTimer {
    private static final String TAG = "OTS_Compat";
    private static long computeStartTime;
    private static long elapsedStartTime;
    private static long checkpointTime;
    private static long stepStartTime;
    public static void startCompute() {
        Logger.debug(TAG, "start OTSCompat compute");
        computeStartTime = SystemClock.elapsedRealtime();
    }

    public static void logComputeElapsed(String markString) {
        // If startCompute was never called, computeStartTime is still 0 and the result is the
        // whole time since boot.
        long elapsedTime = SystemClock.elapsedRealtime() - computeStartTime;
        Logger.info(TAG, " " + markString + " [" + elapsedTime + "] ms");
    }

    public static void startTimer() {
        elapsedStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 耗时统计
     * @return 耗时
     */
    public static long stopTimer() {
        long elapsedTime = SystemClock.elapsedRealtime() - elapsedStartTime;
        Logger.info(TAG, "此次耗时 [" + elapsedTime + "] ms");
        return elapsedTime;
    }

    public static void markCheckpoint() {
        checkpointTime = SystemClock.elapsedRealtime();
    }

    public static void logCheckpoint(String markString) {
        long elapsedTime = SystemClock.elapsedRealtime() - checkpointTime;
        // The reset makes segments chain. For example, a mark at 1000 followed by calls at 1250
        // and 1400 logs 250 and then 150.
        checkpointTime = SystemClock.elapsedRealtime();
        Logger.debug(TAG, markString + "此次耗时 [" + elapsedTime + "] ms");
    }

    public static void markStep() {
        stepStartTime = SystemClock.elapsedRealtime();
    }

    public static void logStep(String markString) {
        long elapsedTime = SystemClock.elapsedRealtime() - stepStartTime;
        stepStartTime = SystemClock.elapsedRealtime();
        Logger.debug(TAG, markString + "此次耗时 [" + elapsedTime + "] ms");
    }
}
