/*
 * A single process-wide partial wake lock with timed holds. Each acquire first releases a held
 * lock, so the new timeout replaces any remaining one rather than stacking. release drops the lock
 * early. Without a PowerManager, every call does nothing but log.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Task保持唤醒的管理
 *
 * @file TaskWakeLock.java
 * @Description
 */
public class TaskWakeLock {
    private static final String TAG = "Task-TaskWakeLockServe";
    private static final String WAKE_LOCK_TAG = "launcher:" + TAG;
    /**
     * Hold time for acquire(); acquireFor uses the caller's delay instead.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = 5000L;

    private PowerManager.WakeLock mWakeLock;

    private static final AtomicReference<TaskWakeLock> sInstance = new AtomicReference<>();

    public static TaskWakeLock getInstance(Context context) {
        for (; ; ) {
            TaskWakeLock instance = sInstance.get();
            if (instance != null) {
                return instance;
            }
            instance = new TaskWakeLock(context);
            if (sInstance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private TaskWakeLock(Context context) {
        PowerManager powerManager =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The lock is reference counted by default. Releasing a held lock before each acquire
            // keeps the count at one, so a single release call frees it.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        }
    }

    /**
     * Acquires wake-lock.
     */
    public void acquire() {
        if (mWakeLock != null) {
            // Example: a hold with 2 s left, followed by acquire(), becomes a fresh 5000 ms hold.
            if (mWakeLock.isHeld()) {
                try {
                    mWakeLock.release();
                } catch (Exception e) {
                    Logger.error(TAG, "acquire exception: ", e);
                }
            }

            Logger.info(TAG, "acquire wakeLock");
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        }
    }

    /**
     * Acquires wake-lock for delay millis
     *
     * @param delayMillis 持锁时间
     */
    public void acquireFor(long delayMillis) {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                try {
                    mWakeLock.release();
                } catch (Exception e) {
                    Logger.error(TAG, "acquire exception: ", e);
                }
            }

            Logger.info(TAG, "acquire wakeLock");
            // From dispatchTask the delay is between 1001 and 5000 ms, so the CPU stays awake
            // until the delayed task is due.
            mWakeLock.acquire(delayMillis);
        }
    }

    /**
     * Releases wake-lock.
     */
    public void release() {
        Logger.info(TAG, "release wakeLock");
        // isHeld guards the release, since releasing a lock that is not held throws; the catch
        // logs any exception release still throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            try {
                mWakeLock.release();
            } catch (Exception e) {
                Logger.error(TAG, "release exception: ", e);
            }
        }
    }
}
