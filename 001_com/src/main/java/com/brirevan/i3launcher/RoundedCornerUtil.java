/*
 * Reports whether a system property is set to "true", reading it once and caching the string.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

public class RoundedCornerUtil {
    private static String roundedCornerValue;

    public static boolean isRoundedCorner() {
        // An empty cached value causes another read on the next call, so an empty property is
        // re-read each time.
        if (TextUtils.isEmpty(roundedCornerValue)) {
            roundedCornerValue = SystemPropertyHelper.getString("persist.sys.roundedcorner", "false");
        }
        return "true".equals(roundedCornerValue);
    }
}
