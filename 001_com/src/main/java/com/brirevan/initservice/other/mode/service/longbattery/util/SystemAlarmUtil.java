/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts the RECORD_BATTERY action one
 * hour after the call. Setting and cancelling both build their PendingIntent through
 * getRecordBatteryPendingIntent with the same request code and action, so a cancel matches the
 * alarm that was set. Each path fetches AlarmManager itself and only logs and returns if it is
 * missing.
 */
package com.brirevan.initservice.other.mode.service.longbattery.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;

public class SystemAlarmUtil {
    private static final String TAG = "SystemAlarmUtil";
    private static final long ONE_HOUR = 60 * 60 * 1000;

    public static void setRecordBatteryAlarm(Context context) {
        // The trigger is wall-clock time plus 3,600,000 ms, so a call at 1,000,000 fires at
        // 4,600,000; this matches the RTC_WAKEUP type used below.
        long triggerTime = System.currentTimeMillis() + ONE_HOUR;
        setExactAlarm(context, getRecordBatteryPendingIntent(context), triggerTime);
    }

    private static void setExactAlarm(Context context, PendingIntent pi, long triggerTime) {
        Logger.info(TAG, "setExactAlarm triggerTime:" + triggerTime);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // RTC_WAKEUP wakes the device at that wall-clock time, and setting again with an equal
        // PendingIntent replaces the earlier alarm rather than adding one.
        manager.setExact(AlarmManager.RTC_WAKEUP,
                triggerTime,
                pi);
    }

    private static PendingIntent getRecordBatteryPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.i3launcher.action.RECORD_BATTERY");
        // Request code 4569 plus the action identify this PendingIntent, and FLAG_UPDATE_CURRENT
        // reuses a matching one, which is how cancelAlarm finds the same alarm.
        return PendingIntent.getBroadcast(context,
                4569,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelRecordBatteryAlarm(Context context) {

        cancelAlarm(context, getRecordBatteryPendingIntent(context));
    }

    private static void cancelAlarm(Context context, PendingIntent pi) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // If no alarm is pending for this PendingIntent, the cancel has no effect.
        manager.cancel(pi);
    }


}
