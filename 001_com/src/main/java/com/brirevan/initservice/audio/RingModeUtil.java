/*
 * Reads and writes two persisted system properties: the last ring mode code, and a flag that makes
 * ModeHelper report vibrate mode as ring-and-vibrate. Every value goes through SystemProperties.
 */
package com.brirevan.initservice.audio;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 铃声工具类，处理铃声模式相关操作
 */
public class RingModeUtil {
    // 铃声模式类型
    private static final String RING_MODE_TYPE = "persist.sys.ringmode.type";
    // 静音模式是否有铃声和振动
    private static final String ZERO_RING_AND_VIBRATE_TYPE = "persist.sys.ringmode.zero";

    /**
     * 返回上次铃声模式[0:静音,1：振动,2:响铃,3：响铃并振动]
     * 默认为【响铃】
     */
    public static int getLastRingMode(Context context) {
        // Returns ring mode 2 when the property is unset.
        return SystemProperties.getInt(RING_MODE_TYPE,
            ModeHelper.RINGER_MODE_RING);
    }

    /**
     * 保存铃声模式
     *
     * @param mode 0:静音,1：振动,2:响铃,3：响铃并振动
     */
    public static void setLastRingMode(Context context, int mode) {
        SystemProperties.setInt(RING_MODE_TYPE, mode);
    }

    /**
     * 是否有铃声和振动
     */
    public static boolean getZeroRingAndVibrate(Context context) {
        // Defaults to false, so an unset property leaves vibrate mode reported as plain vibrate.
        return SystemProperties.getBoolean(ZERO_RING_AND_VIBRATE_TYPE, false);
    }

    /**
     * 设置有铃声和振动
     */
    public static void setZeroRingAndVibrate(Context context, boolean isZeroRingAndVibrate) {
        SystemProperties.setBoolean(ZERO_RING_AND_VIBRATE_TYPE, isZeroRingAndVibrate);
    }
}
