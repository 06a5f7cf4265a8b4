package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;

/**
 * 点亮屏幕并保持一段时间（到时自动释放的唤醒锁）
 */
public class ScreenLightHelper {

    private static final String TAG = "ScreenLightHelper";

    /**
     * 点亮屏幕，保持 durationMs 毫秒
     */
    @SuppressWarnings("deprecation")
    public static void lightUp(Context context, long durationMs) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(durationMs);
        Logger.debug(TAG, "lightUp: " + durationMs + "ms");
    }
}
