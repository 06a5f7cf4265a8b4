/*
 * Wraps one partial wake lock that LocationManager2 takes while handing requests to the location
 * service. Each acquireWakeLock call re-arms a 10 second timeout, and releaseWakeLock drops the
 * lock early. If no PowerManager is available, neither call changes anything.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicReference;

public class LocationWakeLock {
    private static final String LOG_TAG = LocationLogConstants.LOG_PREFIX + "LocWakeLockServe";
    private static final String WAKE_LOCK_TAG = "launcher:" + LOG_TAG;
    /**
     * 10 * 1000 = 10000 ms, the timeout passed to acquire.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = 10 * 1000;
    private static final AtomicReference<LocationWakeLock> INSTANCE = new AtomicReference<>();

    private PowerManager.WakeLock wakeLock;

    /**
     * Same compareAndSet loop as LocationManager2: a losing thread discards its object and returns
     * the winner.
     */
    public static LocationWakeLock getInstance(Context context) {
        while (true) {
            LocationWakeLock locationWakeLock = INSTANCE.get();
            if (locationWakeLock != null) {
                return locationWakeLock;
            }
            locationWakeLock = new LocationWakeLock(context);
            if (INSTANCE.compareAndSet(null, locationWakeLock)) {
                return locationWakeLock;
            }
        }
    }

    private LocationWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        }
    }

    public void acquireWakeLock() {
        if (wakeLock != null) {
            // A held lock is released first, so repeated calls keep a single hold and restart the
            // timeout instead of stacking reference counts.
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "acquire exception: ", e);
                }
            }
            Logger.info(LOG_TAG, "acquire wakeLock");
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        }
    }

    public void releaseWakeLock() {
        Logger.info(LOG_TAG, "release wakeLock");
        if (wakeLock != null && wakeLock.isHeld()) {
            // Exceptions from release are logged and not rethrown.
            try {
                wakeLock.release();
            } catch (Exception e) {
                Logger.error(LOG_TAG, "release exception: ", e);
            }
        }
    }

}
