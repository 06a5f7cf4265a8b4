/*
 * Abstract CPU monitor whose Builder picks the sampling strategy by platform level: top output on
 * Android O and later, /proc files before that.
 */
package com.brirevan.i3launcher;

import android.os.Build;

public abstract class CpuMonitor extends PeriodicMonitor {

    private static final String TAG = "CpuMonitor";

    /**
     * The tag doubles as the name of the sampling thread.
     */
    CpuMonitor(long intervalMillis) {
        super(TAG, intervalMillis);
    }

    @Override
    public final String getName() {
        return "CPU";
    }

    public static class Builder {

        private static final long DEFAULT_INTERVAL_MILLIS = 1000;

        private long intervalMillis = DEFAULT_INTERVAL_MILLIS;

        public Builder setIntervalMillis(long intervalMillis) {
            // Values below one second are raised to it, e.g. 200 becomes 1000.
            this.intervalMillis = Math.max(DEFAULT_INTERVAL_MILLIS, intervalMillis);
            return this;
        }

        public CpuMonitor build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new TopCpuMonitor(intervalMillis);
            } else {
                return new ProcCpuMonitor(intervalMillis);
            }
        }

    }

}
