/*
 * Schedules and cancels two exact wake-up alarms that fire broadcasts with the battery-monitor and
 * today-rankings actions. Each public method builds its matching PendingIntent through a factory
 * method and passes it to setExactAlarm or cancelAlarm. Cancelling works because the factory
 * rebuilds an intent with the same action and request code, which the AlarmManager matches against
 * the scheduled one.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SystemAlarmUtil2 {
    private static final String TAG = "SystemAlarmUtil";
    public static final String ACTION_BATTERY_MONITOR = "com.brirevan.status.battery.action.BATTERY_MONITOR";
    public static final String ACTION_TODAY_RANKINGS = "com.brirevan.status.battery.action.TODAY_RANKINGS";

    /**
     * triggerTime is wall-clock milliseconds since the epoch, because the alarm uses RTC_WAKEUP.
     */
    public static void scheduleTodayRankingsAlarm(Context context, long triggerTime) {
        setExactAlarm(context, createTodayRankingsIntent(context), triggerTime);
    }

    public static void cancelTodayRankingsAlarm(Context context) {
        cancelAlarm(context, createTodayRankingsIntent(context));
    }

    public static void scheduleBatteryMonitorAlarm(Context context, long triggerTime) {
        setExactAlarm(context, createBatteryMonitorIntent(context), triggerTime);
    }

    public static void cancelBatteryMonitorAlarm(Context context) {
        cancelAlarm(context, createBatteryMonitorIntent(context));
    }

    private static void setExactAlarm(Context context, PendingIntent operation, long time) {
        Logger.info("SystemAlarmUtil", "setExactAlarm triggerTime:" + time);
        // "alarm" is the value of Context.ALARM_SERVICE.
        AlarmManager manager = (AlarmManager)context.getSystemService("alarm");
        if (manager == null) {
            Logger.error("SystemAlarmUtil", "manager == null");
        } else {
            // Wakes the device at the given wall-clock time. Setting it again with an equal
            // PendingIntent replaces the earlier alarm instead of adding a second one.
            manager.setExact(AlarmManager.RTC_WAKEUP, time, operation);
        }
    }

    /**
     * Removes any scheduled alarm whose PendingIntent matches the one passed in.
     */
    private static void cancelAlarm(Context context, PendingIntent intent) {
        AlarmManager manager = (AlarmManager)context.getSystemService("alarm");
        manager.cancel(intent);
    }

    /**
     * Request codes 4312 and 4313 differ, so the two alarms never replace each other.
     * FLAG_UPDATE_CURRENT lets a reschedule reuse the existing PendingIntent.
     */
    private static PendingIntent createBatteryMonitorIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.status.battery.action.BATTERY_MONITOR");
        return PendingIntent.getBroadcast(context, 4312, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createTodayRankingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.status.battery.action.TODAY_RANKINGS");
        return PendingIntent.getBroadcast(context, 4313, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
