/*
 * Periodically samples this process's memory through ActivityManager and logs one line per sample.
 * Each line holds a timestamp, then PSS, private dirty and shared dirty for the Dalvik, native and
 * other heaps, then total PSS, joined by "&SP&".
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug.MemoryInfo;
import android.os.Process;

public class MemoryMonitor extends PeriodicMonitor {

    private static final String TAG = "MemoryMonitor";
    private static final int KILOBYTE = 1024;

    private ActivityManager activityManager;
    private final StringBuilder lineBuilder = new StringBuilder();
    /**
     * Fixed at construction to the current process id, so samples cover this process.
     */
    private final int[] pidArray = new int[]{Process.myPid()};

    protected MemoryMonitor(long intervalMillis) {
        super(TAG, intervalMillis);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        this.activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected boolean isReady() {
        // Stays false until init has fetched the service, so a start before init never begins
        // sampling.
        return activityManager != null;
    }

    @Override
    protected void sample() {
        MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pidArray);
        // An empty result skips this tick; the next one is still scheduled by the periodic loop.
        if (memoryInfoArray.length <= 0) {
            return;
        }
        MemoryInfo currentMemoryInfo = memoryInfoArray[0];
        int total = currentMemoryInfo.getTotalPss();
        // The builder is reused across samples, so it is cleared first.
        lineBuilder.setLength(0);
        // Memory fields are in kilobytes and integer division turns them into whole megabytes,
        // e.g. 51200 becomes 50.
        lineBuilder.append(System.currentTimeMillis()).append("&SP&").
                // JVM DEBUG
                append(currentMemoryInfo.dalvikPss / KILOBYTE).append("&SP&").
                append(currentMemoryInfo.dalvikPrivateDirty / KILOBYTE).append("&SP&").
                append(currentMemoryInfo.dalvikSharedDirty / KILOBYTE).append("&SP&").
                // NATIVE DEBUG
                append(currentMemoryInfo.nativePss / KILOBYTE).append("&SP&").
                append(currentMemoryInfo.nativePrivateDirty / KILOBYTE).append("&SP&").
                append(currentMemoryInfo.nativeSharedDirty / KILOBYTE).append("&SP&").
                // OTHERS DEBUG
                append(currentMemoryInfo.otherPss / KILOBYTE).append("&SP&").
                append(currentMemoryInfo.otherPrivateDirty / KILOBYTE).append("&SP&").
                append(currentMemoryInfo.otherSharedDirty / KILOBYTE).append("&SP&").
                // TOTAL PROCESS
                append(total / KILOBYTE);
        LogUtils.logMemory(lineBuilder.toString());
    }

    @Override
    public String getName() {
        return "MEMORY";
    }

    /**
     * Nothing to release; the service handle is kept for a later start.
     */
    @Override
    protected void onStop() {

    }

    public static class Builder {

        private static final long DEFAULT_INTERVAL_MILLIS = 1000;

        private long intervalMillis = DEFAULT_INTERVAL_MILLIS;

        public Builder setIntervalMillis(long intervalMillis) {
            // Intervals under one second are raised to 1000 ms.
            this.intervalMillis = Math.max(DEFAULT_INTERVAL_MILLIS, intervalMillis);
            return this;
        }

        public MemoryMonitor build() {
            return new MemoryMonitor(intervalMillis);
        }

    }

}
