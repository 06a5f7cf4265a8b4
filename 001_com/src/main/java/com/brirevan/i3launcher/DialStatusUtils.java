/*
 * Answers whether a dial config matches the preset dial or the default code dial, in each case by
 * comparing source names with what DialConfigManager returns. The one-argument overloads apply the
 * same test to the current dial.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.dial.DialConfig;

/**
 * 表盘状态辅助类
 */
public class DialStatusUtils {

    /**
     * 判断表盘是否与预置表盘相同
     */
    public static boolean isDialInUse(Context context, DialConfig dialConfig) {
        if (dialConfig == null) {
            return false;
        }
        DialConfig presetDialConfig = DialConfigManager.getInstance(context).getPresetDial();
        // A null preset, or an empty or null source name on the given dial, gives false, so two
        // dials without source names never count as matching.
        return presetDialConfig != null
                && !TextUtils.isEmpty(dialConfig.getSourceName())
                && dialConfig.getSourceName().equals(presetDialConfig.getSourceName());
    }

    /**
     * 判断当前表盘是否与预置表盘相同
     */
    public static boolean isDialInUse(Context context) {
        return isDialInUse(context, DialConfigManager.getInstance(context).getCurrentDial());
    }

    /**
     * 判断表盘是否为默认表盘
     */
    public static boolean isDialDefault(Context context, DialConfig dialConfig) {
        if (dialConfig == null) {
            return false;
        }
        DialConfig defaultDialConfig = DialConfigManager.getInstance(context).getDefaultCodeDial();
        // Same rule as the preset check, but compared against the default code dial.
        return defaultDialConfig != null
                && !TextUtils.isEmpty(dialConfig.getSourceName())
                && dialConfig.getSourceName().equals(defaultDialConfig.getSourceName());
    }

    /**
     * 判断当前表盘是否为默认表盘
     */
    public static boolean isDialDefault(Context context) {
        return isDialDefault(context, DialConfigManager.getInstance(context).getCurrentDial());
    }
}
