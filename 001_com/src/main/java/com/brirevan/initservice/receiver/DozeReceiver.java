/*
 * Keeps the night doze alarm up to date and starts doze when the night alarm fires. Module-switch,
 * boot-completed and doze-change broadcasts only refresh the alarm. The night doze action also
 * refreshes it and starts doze for whatever part of the requested duration is left.
 */
package com.brirevan.initservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.serve.impl.DozeServiceImpl;

/**
 * 描述： 接收待机请求，触发待机任务
 *
 */

public class DozeReceiver extends BroadcastReceiver {
    /** LOG TAG */
    public static final String TAG = "DozeReceiver";

    private static final String ACTION_MODULE_SWITCH_UPDATE =
            "com.brirevan.launcher.moduleswitch.INIT_ACTION";

    private static final String ACTION_DOZE_CHANGE = "com.brirevan.doze.ACTION_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "receive: " + action);
        // A service instance is built for every broadcast, including actions that match neither
        // branch.
        DozeServiceImpl dozeService = new DozeServiceImpl(context);
        if (ACTION_MODULE_SWITCH_UPDATE.equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || ACTION_DOZE_CHANGE.equals(action)) {
            Logger.info(TAG, "update night doze state");
            dozeService.updateNightAlarm();
        } else if ("com.brirevan.doze.ACTION_DOZE_NIGHT".equals(action)) {
            long doze = intent.getLongExtra("duration", 0);
            long triggerAtMillis = intent.getLongExtra("trigger_at_millis", 0);
            // Subtracts the time elapsed since the trigger moment from the duration and clamps the
            // result at 0. Example: a duration of 3,600,000 ms triggered 600,000 ms ago leaves
            // 3,000,000 ms, and a delivery later than the whole duration gives 0.
            long remainDoze = doze - (System.currentTimeMillis() - triggerAtMillis);
            remainDoze = Math.max(0, remainDoze);
            Logger.info(TAG, "start night doze: " + remainDoze);
            // The alarm is refreshed before doze starts with the remaining time.
            dozeService.updateNightAlarm();
            dozeService.start(remainDoze);
        }
    }
}
