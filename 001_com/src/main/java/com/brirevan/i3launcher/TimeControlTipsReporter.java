/*
 * Reports a tips behaviour event whose times value is the stored total-duration limit, sent with
 * the application context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class TimeControlTipsReporter {

    public static void report(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("times", String.valueOf(AntiAddictionPrefs.getAntiAddictionDuration(context)));
        BehaviorUtil.reportEvent(context.getApplicationContext(), "app_manage_timecontrol_tips", params);
    }
}
