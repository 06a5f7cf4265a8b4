/*
 * Schedules and cancels exact wake-up alarms that broadcast one of two earthquake actions.
 * setNextAlarm turns a day/hour/minute offset into a wall-clock time and hands a broadcast
 * PendingIntent to AlarmManager. cancelAlarm rebuilds the matching PendingIntent for a type and
 * cancels it.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class EarthquakeAlarmHelper {
    private static final String TAG = "EarthquakeSystemAlarm";

    private static final int TYPE_UPDATE_LOCATION_ALARM = 1;

    private static final int TYPE_CLOSE_UI_ALARM = 2;

    /**
     * 构建闹钟事件
     *
     * @param context Context
     * @param type 事件类型
     * @return
     */
    private static PendingIntent buildPendingIntent(Context context, int type) {
        // Every type uses request code 12. The PendingIntents still differ because each carries
        // its own action, and that lets cancelAlarm rebuild a matching one. An unknown type gives
        // an intent with no action.
        int requestCode = 12;
        Intent intent = new Intent();
        switch (type) {
            case TYPE_UPDATE_LOCATION_ALARM:
                intent.setAction(EarthquakeConstants.ACTION_UPDATE_LOCATION);
                break;
            case TYPE_CLOSE_UI_ALARM:
                intent.setAction(EarthquakeConstants.ACTION_CLOSE_UI);
                break;
            default:
                break;
        }
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so setting the same type
        // again replaces the earlier alarm instead of adding a second.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 准确的闹钟事件
     *
     * @param context Context
     * @param pendingIntent
     * @param millis 闹钟到达时间
     */
    public static void setExactAlarm(Context context, PendingIntent pendingIntent, long millis) {
        Logger.info(TAG, "setExactAlarm triggerTime:" + millis);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // RTC_WAKEUP fires at the given wall-clock time and wakes the device if it is asleep.
        manager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
    }

    /**
     * 取消事件
     *
     * @param context Context
     * @param type 事件类型
     */
    public static void cancelAlarm(Context context, int type) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(buildPendingIntent(context, type));
        }
    }

    /**
     * 设置下一次闹钟，时间为当前时间加上指定的天、小时、分钟
     *
     * @param context Context
     * @param addDay
     * @param addHour
     * @param addMinute
     * @param type 事件类型
     */
    public static void setNextAlarm(Context context, int addDay, int addHour, int addMinute, int type) {
        Logger.info(TAG, "set Next Alarm clock task :" + type + "day hour min " + addDay + addHour + addMinute);
        long alarmMillis;
        alarmMillis = computeTriggerTime(addDay, addHour, addMinute);
        PendingIntent pendingIntent = buildPendingIntent(context, type);
        setExactAlarm(context, pendingIntent, alarmMillis);
    }

    /**
     * 计算闹钟触发时间
     *
     * @param addDay
     * @param addHour
     * @param addMinute
     * @return
     */
    private static long computeTriggerTime(int addDay, int addHour, int addMinute) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);
        calendar.add(Calendar.DAY_OF_YEAR, addDay);
        // Calendar is lenient by default, so overflowing fields roll over: at 23:58 with addMinute
        // 5 the minute becomes 63, which normalizes to 00:03 the next day. Seconds are pinned to
        // 10, so the alarm lands at hh:mm:10 whatever the current second.
        calendar.set(Calendar.HOUR_OF_DAY, currentHour + addHour);
        calendar.set(Calendar.MINUTE, currentMin + addMinute);
        calendar.set(Calendar.SECOND, 10);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
