/*
 * Logs launch timing. begin sets both marks; each logStep logs the time since begin and since the
 * previous step, then moves the previous-step mark. Before begin, both marks are 0.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

public class LaunchTimer {

    private static final String TAG = "LaunchComputer";

    private static long launchStartTime;
    private static long lastTimestamp;

    static void begin() {
        Logger.debug(TAG, "start launch compute");
        launchStartTime = SystemClock.elapsedRealtime();
        lastTimestamp = launchStartTime;
    }

    public static void logStep(String step) {
        long now = SystemClock.elapsedRealtime();
        long offset = now - lastTimestamp;
        Logger.info(TAG, "【" + step + "】 started at [" + (now - launchStartTime) + "], duration " + offset + " ms");
        lastTimestamp = now;
    }

}
