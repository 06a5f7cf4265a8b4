/*
 * Static helper that reports the sliding-unlock behavior event through BehaviorUtil. It passes the
 * application context, so callers may hand in any context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public final class UnlockBehaviorLogger {
    UnlockBehaviorLogger() {}

    /**
     * 统计上报 滑动解锁
     */
    public static void logSlidingUnlock(Context context) {
        // Reports the event with no parameters.
        BehaviorUtil.reportEvent(context.getApplicationContext(), "Sliding_ScreenUnlock", (HashMap) null);
    }
}
