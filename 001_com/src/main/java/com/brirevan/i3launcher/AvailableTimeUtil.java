/*
 * Estimates remaining device usage time from the design charge capacity and the current battery
 * level reported by ShellUtil, returning 0 when either value is empty or unparsable.
 */
package com.brirevan.i3launcher;

import android.os.Build;
import android.text.TextUtils;

public class AvailableTimeUtil {
    private static final String TAG = "AvailableTimeUtil";
    private static final double BATTERY_FACTOR = 5.86;
    private static final int TIME_OFFSET = 120;
    private static final double BATTERY_THRESHOLD = 2;
    private static final double MILLI_FACTOR = 1000;
    private static final double PERCENT = 100;
    private static final double MINUTE_FACTOR = 60.0;

    public static int getAvailableTime() {
        String totalBattery = ShellUtil.getChargeFullDesign();
        String currentBatteryPercent = ShellUtil.getBatteryLevel();
        Logger.debug(TAG, "totalBattery" + totalBattery + "currentBatteryPrecent:" + currentBatteryPercent);
        if (!TextUtils.isEmpty(totalBattery) && !TextUtils.isEmpty(currentBatteryPercent)) {
            try {
                // Capacity is divided by 1000 only on legacy devices below Android O, then scaled
                // by |level - 2| / 100, divided by 5.86 and multiplied by 60; the cast truncates
                // and 120 is subtracted. For example, on a legacy pre-O device with capacity
                // 2000000 and level 52: 2000 * 0.5 = 1000, then / 5.86 = 170.65, then * 60 =
                // 10238.9, truncated to 10238, giving a result of 10118. Small inputs can give a
                // negative result.
                int totalAvailableTime = (int) (Double.parseDouble(totalBattery) /
                        (DeviceUtil.isLegacyDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                                ? MILLI_FACTOR : 1) *
                        (Math.abs(Double.parseDouble(currentBatteryPercent) - BATTERY_THRESHOLD) / PERCENT) /
                        BATTERY_FACTOR * MINUTE_FACTOR);
                Logger.debug(TAG, "totalAvailableTime" + totalAvailableTime);
                return totalAvailableTime - TIME_OFFSET;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
