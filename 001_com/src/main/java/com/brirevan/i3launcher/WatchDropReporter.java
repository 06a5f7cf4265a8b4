/*
 * Logs a warning and reports the fixed event id Launcher_Watch_Drop through BehaviorUtil with no
 * extra parameters. WatchDropDetector calls it on each drop reading.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

/**
 * Description :自由落体事件上报
 */

public class WatchDropReporter {

    private static final String BEHAVIOR_TAG = "BehaviorEvent";

    private static final String DROP_EVENT_ID = "Launcher_Watch_Drop";

    /**
     * 自由落体事件发生
     */
    public static void reportDrop(Context context) {
        Logger.warning(BEHAVIOR_TAG, "自由落体事件发生");
        BehaviorUtil.reportEvent(context, DROP_EVENT_ID);
    }
}
