/*
 * Holds timed wake locks for the in-water flow: one turns the screen on and keeps it bright, the
 * other keeps only the CPU running. Each call acquires a new lock for the given milliseconds
 * before releasing the previous one, so there is no gap without a lock.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

/**
 * 保持CPU唤醒、点亮屏幕
 */
class Waker implements DoneCallback {

    private static final String TAG = "Waker";

    private WakeLock screenWakeLock;

    private WakeLock cpuWakeLock;

    void lightScreen2(Context context, final long time) {
        Logger.debug(TAG, "lightScreen() called with: context = ["
        + context + "], time = [" + time + "]");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager, no lock is taken and the previous lock stays as it was.
        if (powerManager != null) {
            // ACQUIRE_CAUSES_WAKEUP makes acquiring turn the screen on rather than only keep it
            // on.
            @SuppressWarnings("deprecation")
            WakeLock formerLightScreen = powerManager
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "inwater-screen");
            formerLightScreen.acquire(time);
            // isHeld guards release: a timed lock may already have expired, and releasing an
            // unheld reference-counted lock throws.
            if (screenWakeLock != null && screenWakeLock.isHeld()) {
                screenWakeLock.release();
            }
            screenWakeLock = formerLightScreen;
        } else {
            Logger.error(TAG, "powerManager is null !!!");
        }
    }

    void keepCpuWake2(Context context, final long time) {
        Logger.debug(TAG, "keepCpuWake() called with: context = ["
        + context + "], time = [" + time + "]");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            WakeLock formerKeepCpuWake = powerManager
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "inwater-cpu");
            formerKeepCpuWake.acquire(time);
            if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
                cpuWakeLock.release();
            }
            cpuWakeLock = formerKeepCpuWake;
        } else {
            Logger.error(TAG, "powerManager is null !!!");
        }
    }

    /**
     * Releases only the screen lock, and only if it is still held. Because of acquire(time), each
     * lock also expires on its own after its timeout.
     */
    @Override
    public void onDone() {
        Logger.debug(TAG, "dispose() called formerLightScreen=" + screenWakeLock);
        if (screenWakeLock != null && screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
    }
}
