/*
 * Sends high-temperature behavior events through BehaviorUtil using the application context, each
 * with a small string map: a temperature reading stamped with the current epoch milliseconds, how
 * long a high temperature lasted, and how long a call lasted.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * Description :高温行为上报
 */

public class HighTempBehaviorReporter {

    private static final String TAG = "HighTempeBehaviorEvent";

    public static void reportTemperature(Context context, int temperature) {
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("temperature", String.valueOf(temperature));
        resultMap.put("date", String.valueOf(System.currentTimeMillis()));
        Logger.info(TAG, "tempeOnEvent temperature " + temperature);
        BehaviorUtil.reportEvent(context.getApplicationContext(), "launcher_temperaturewatch", resultMap);
    }

    public static void reportKeepDuration(Context context, long duration) {
        // Integer division truncates milliseconds to whole seconds, e.g. 2500 ms is reported as 2.
        duration = duration / 1000l;
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("duration", String.valueOf(duration));
        Logger.info(TAG, "tempeOnEvent duration " + duration);
        BehaviorUtil.reportEvent(context.getApplicationContext(), "launcher_high_tempe_keep_duration", resultMap);
    }

    public static void reportCallDuration(Context context, float callDuration) {
        // Float division keeps the fraction, e.g. 2500 ms is reported as 2.5.
        float callDurationForSecond = callDuration / 1000;
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("duration", String.valueOf(callDurationForSecond));
        Logger.info(TAG, "highTempeCallDuration duration " + callDurationForSecond);
        BehaviorUtil.reportEvent(
                context.getApplicationContext(),
                "launcher_high_tempe_call_duration",
                resultMap);
    }

}
