package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 手表配置开关.
 */
public class ConfigSwitchUtil {

    /**
     * Reads switch 2480 through PolicyHelper on every call, with FeatureFlags.alwaysTrueA() as
     * the third argument.
     */
    public static boolean isEnabled(Context context) {
        return PolicyHelper.getBoolean(context, 2480, FeatureFlags.alwaysTrueA());
    }

}
