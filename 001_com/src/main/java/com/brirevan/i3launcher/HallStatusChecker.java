/*
 * Reports whether the hall sensor is open, answering false without querying HallManagerEx when
 * FeatureFlags.isAndroidOreoOrI18Alt() is false.
 */
package com.brirevan.i3launcher;

import com.brirevan.ultraframework.hall.HallManagerEx;

/**
 * 霍尔传感器状态检测
 *
 */
public class HallStatusChecker {

    private static boolean isHallEnabled() {
        return FeatureFlags.isAndroidOreoOrI18Alt();
    }

    public static boolean isHallOpen() {
        if (!isHallEnabled()) {
            return false;
        }
        return HallManagerEx.hallOpen();
    }
}
