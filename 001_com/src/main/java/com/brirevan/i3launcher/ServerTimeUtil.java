/*
 * Keeps a wall-clock reference, set from a server time or taken from the device, plus the
 * elapsed-realtime reading at that moment, and derives the current time by adding the time elapsed
 * since. Also hands out one shared DecimalFormat.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;

public class ServerTimeUtil {

    private static final String TAG = "SystemDateUtil";
    private static long baseElapsedTime;
    private static Date baseDate;
    private static DecimalFormat decimalFormat;

    /**
     * After setServerTime(1000000), getCurrentDate five seconds later returns 1005000 ms, whatever
     * the device clock does meanwhile.
     */
    public static void setServerTime(long timeToSet) {
        Logger.info(TAG, "setServerTime = " + timeToSet);
        resetBaseTime();
        baseDate = new Date(timeToSet);
    }

    public static long getElapsedTime() {
        return SystemClock.elapsedRealtime() - baseElapsedTime;
    }

    public static Date getCurrentDate() {
        // Without a server time, the device clock at this first call becomes the reference.
        if (baseDate == null) {
            Logger.warning(TAG, "initDate == null");
            resetBaseTime();
        }
        long time = baseDate.getTime() + getElapsedTime();
        return new Date(time);
    }

    private static void resetBaseTime() {
        baseElapsedTime = SystemClock.elapsedRealtime();
        baseDate = new Date();
    }

    /**
     * Every caller receives the same instance, reconfigured on each call, so a pattern applied
     * here also changes it for earlier holders. Rounding is always toward negative infinity.
     */
    public static DecimalFormat getDecimalFormat(String pattern) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
        }
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        decimalFormat.applyPattern(pattern);
        return decimalFormat;
    }
}
