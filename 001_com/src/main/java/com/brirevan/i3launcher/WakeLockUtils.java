/*
 * Holds at most one partial CPU wake lock in a static field, keeping the CPU running for at most
 * 15 seconds per acquire.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;

/**
 * 包装管理wallpaper的WakeLock
 */
public class WakeLockUtils {
    private static final String WAKELOCK_TAG = "wallpaper:WallpaperCpuLockUtils";
    /** 持锁超时时间 15s */
    private static final long TIMEOUT_MS = 15_000L;
    private static PowerManager.WakeLock wakeLock;
    public static void acquireCpuWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Releasing first replaces any earlier lock. With reference counting off, one release
            // drops the lock, and the timeout frees it if release never comes.
            releaseCpuWakeLock();
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(TIMEOUT_MS);
        }
    }
    public static void releaseCpuWakeLock() {
        if (wakeLock == null) {
            return;
        }
        wakeLock.release();
        wakeLock = null;
    }
}
