/*
 * Sends one "dial_change_state" event through BehaviorUtil, built from a DialBehaviorData record,
 * then clears the record stored in preferences. The map holds the record's identity fields, the
 * total time from start to now, the load reason, the state passed in as an argument, a
 * description, and the duration of each step. If context or data is null, nothing is reported and
 * the stored record stays in place.
 */
package com.brirevan.themelib.data.behavior.dial;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;
import java.util.Map;

public class DialBehaviorEvent {
    @SuppressWarnings("unused")
    private final String TAG = DialBehaviorEvent.class.getSimpleName();

    public static void reportAndCleanData(Context context, DialBehaviorData data, int loadedState, String desc) {
        if (context != null && data != null) {
            // The map holds eleven entries, which fit within the initial capacity of 16 without a
            // resize.
            Map<String, String> behaviorValue = new HashMap<>(16);
            behaviorValue.put("sourceName", data.getSourceName());
            behaviorValue.put("clockType", String.valueOf(data.getClockType()));
            behaviorValue.put("isThemePackage", String.valueOf(data.isThemePackage()));
            // This is the total elapsed time measured at report time, separate from the per-step
            // durations added below, which stop at the last recorded step.
            behaviorValue.put("costTime", String.valueOf(System.currentTimeMillis() -
                    data.getStartChangedTime()));
            behaviorValue.put("loadReason", String.valueOf(data.getLoadReason()));
            // The argument is used here rather than the record's own loadedState field.
            behaviorValue.put("loadedState", String.valueOf(loadedState));
            behaviorValue.put("desc", desc);
            behaviorValue.put(DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME,
                    String.valueOf(data.getKeyStepCostTime(
                            DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME)));
            behaviorValue.put(DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME,
                    String.valueOf(data.getKeyStepCostTime(
                            DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME)));
            behaviorValue.put(DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME,
                    String.valueOf(data.getKeyStepCostTime(
                            DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME)));
            behaviorValue.put(DialBehaviorConstants.KeyStep.WALLPAPER_BUSINESS_TIME,
                    String.valueOf(data.getKeyStepCostTime(
                            DialBehaviorConstants.KeyStep.WALLPAPER_BUSINESS_TIME)));

            // The record is cleared only after the event is sent, so checkLastReportState will not
            // report the same change a second time.
            BehaviorUtil.reportEvent(context, "dial_change_state", behaviorValue);

            DialBehaviorUtils.cleanBehaviorData(context);
        }
    }
}
