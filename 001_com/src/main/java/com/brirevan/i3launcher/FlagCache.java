/*
 * Caches the CameraSupport.hasCamera answer after the first call, and returns false while no value
 * has been obtained.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class FlagCache {

    /**
     * Package-private, so code in the same package can set it back to null to force a fresh query.
     */
    static Boolean cached;

    /**
     * 首次调用时查询并缓存结果
     * @param context
     * @return 缓存值，未取到时为false
     */
    public static boolean isEnabled(Context context) {
        if (cached == null) {
            cached = CameraSupport.hasCamera(context);
        }
        // Reached only if hasCamera yielded null; nothing is kept in that case, so the next call
        // queries again.
        if (cached == null) {
            return false;
        }
        return cached;
    }
}
