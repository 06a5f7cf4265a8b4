/*
 * Schedules and cancels wake-up alarms through the system AlarmManager for a PendingIntent the
 * caller supplies. Both methods look the service up on each call; when it is unavailable they only
 * log, so the request is silently dropped.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmHelper {


    private static final String TAG = "AlarmUtils";

    /**
     * timeMillis is an absolute wall-clock time in milliseconds (RTC_WAKEUP), not a delay from
     * now, and the device is woken when it is reached.
     */
    public static void setAlarm(Context context, PendingIntent sender, long timeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // This branch runs on API 23 and above; older levels use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.debug(TAG, "setExactAndAllowWhileIdle called with: intent = [" + sender + "], time = [ " + timeMillis + " ]");
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, sender);
            } else {
                Logger.debug(TAG, "setExact setExact called with: intent = [" + sender + "], time = [ " + timeMillis + " ]");
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, sender);
            }
        } else {
            Logger.warning(TAG, "AlarmManager is null!");
        }
    }

    public static void cancelAlarm(Context context, PendingIntent sender) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null == am) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // AlarmManager cancels by matching the PendingIntent, so pass one equal to the one given
        // to setAlarm or nothing is cancelled.
        am.cancel(sender);
    }
}
