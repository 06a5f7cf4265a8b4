/*
 * Reads and writes the secure lock-pattern setting through the context's content resolver. A
 * stored 0 counts as set and 1 as not set, and a missing setting reads as 0.
 */
package com.brirevan.initservice.provider.watch.util;

import android.content.Context;
import android.provider.Settings.Secure;

import com.brirevan.i3launcher.Logger;

public class SystemUiUtils {

    private static final String TAG = "SystemUiUtils";

    private static final int LOCK_SCREEN_SET = 0;

    private static final int LOCK_SCREEN_NOT_SET = 1;

    /**
     * Returns true when the stored value is 0 or when the setting has never been written, because
     * the read falls back to LOCK_SCREEN_SET.
     */
    public static boolean isLockScreenSet(Context context) {
        int lockstate = Secure.getInt(context.getContentResolver(),
                Secure.LOCK_PATTERN_ENABLED, LOCK_SCREEN_SET);
        return lockstate == LOCK_SCREEN_SET;
    }

    public static void setScreenLock(final Context context, final boolean enable) {
        Logger.debug(TAG, "setScreenLock:enable=" + enable);
        // Maps true to 0 and false to 1, so the value it writes reads back through isLockScreenSet
        // as the same boolean.
        Secure.putInt(context.getContentResolver(), Secure.LOCK_PATTERN_ENABLED,
                enable ? LOCK_SCREEN_SET : LOCK_SCREEN_NOT_SET);
    }
}
