/*
 * Manages two partial wake locks held in static state. The default lock is capped at 3 seconds.
 * The upload lock is capped at 60 seconds and also records how long it is held. Both are created
 * lazily on first acquire and are not reference counted, so one release ends a hold. The upload
 * lock's acquire and release times come from elapsedRealtime and feed both getUploadHeldDuration
 * and a running total.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

public class WakelockManager {
    private static final String TAG = "WakelockManager";
    private static PowerManager.WakeLock defaultWakeLock;
    private static PowerManager.WakeLock uploadWakeLock;
    /**
     * Stores elapsedRealtime readings in milliseconds.
     */
    private static long lastAcquireTime;
    private static long lastReleaseTime;
    private static long totalUploadHeldTime;

    /**
     * Returns null if the service lookup gives no PowerManager.
     */
    private static PowerManager.WakeLock createWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return null;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        wakeLock.setReferenceCounted(false);
        return wakeLock;
    }

    public static void acquireDefaultWakeLock(Context context) {
        if (defaultWakeLock == null) {
            defaultWakeLock = createWakeLock(context, "BigData_Default_WakeLock");
        }

        // A lock that is already held is left alone, so a second call does not extend its 3000 ms
        // timeout.
        if (defaultWakeLock.isHeld()) {
            Logger.debug(TAG, "bigData default wakelock is held");
            return;
        }

        defaultWakeLock.acquire(3 * 1000);
        Logger.debug(TAG, "bigData acquire default wakelock for 3000 ms");
    }

    public static void releaseDefaultWakeLock() {
        if (defaultWakeLock != null && defaultWakeLock.isHeld()) {
            defaultWakeLock.release();
            Logger.debug(TAG, "bigData release default wakelock");
        }
    }


    public static void acquireUploadWakeLock(Context context) {
        if (uploadWakeLock == null) {
            uploadWakeLock = createWakeLock(context, "Bigdata_Upload_WakeLock");
        }

        // Returning early keeps lastAcquireTime at the first acquire, so durations measure the
        // whole hold.
        if (uploadWakeLock.isHeld()) {
            Logger.debug(TAG, "bigdata upload wakelock is held");
            return;
        }

        uploadWakeLock.acquire(60000L);
        lastAcquireTime = SystemClock.elapsedRealtime();
        // Until released, the hold ends when the 60000 ms cap expires.
        lastReleaseTime = lastAcquireTime + 60000L;
        Logger.debug(TAG, "bigdata acquire upload wakelock");
    }

    /**
     * Only a lock that is still held is released and counted. Once the 60000 ms timeout expires,
     * isHeld is false, so a hold ended that way is never added to the total.
     */
    public static void releaseUploadWakeLock() {
        if (uploadWakeLock != null && uploadWakeLock.isHeld()) {
            uploadWakeLock.release();
            lastReleaseTime = SystemClock.elapsedRealtime();
            long shouldHeldTime = lastReleaseTime - lastAcquireTime;
            totalUploadHeldTime += shouldHeldTime;
            Logger.debug(TAG, "bigdata release upload wakelock , acquire for [" + shouldHeldTime + "] ms");
        }
    }

    public static boolean isUploadWakeLockHeld() {
        return (uploadWakeLock != null && uploadWakeLock.isHeld());
    }

    /**
     * While the lock is held, the duration runs from acquire to now. Otherwise it uses
     * lastReleaseTime, which is either the real release time or acquire plus 60000. Example:
     * acquired at 1000 and released at 4000 gives 3000.
     */
    public static long getUploadHeldDuration() {
        if (uploadWakeLock == null) {
            return 0;
        }
        long heldTime;
        if (uploadWakeLock.isHeld()) {
            heldTime = SystemClock.elapsedRealtime() - lastAcquireTime;
        } else {
            heldTime = lastReleaseTime - lastAcquireTime;
        }
        return heldTime;
    }

    /**
     * Nothing here resets the total, so it keeps growing for the life of the process.
     */
    public static long getTotalUploadHeldTime() {
        return totalUploadHeldTime;
    }
}
