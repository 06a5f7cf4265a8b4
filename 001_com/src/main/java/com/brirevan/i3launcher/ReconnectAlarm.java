/*
 * Wraps one AlarmManager wakeup alarm that broadcasts ACTION_RECONNECT to this app's own package
 * on the elapsed-realtime clock. setAlarm arms the alarm and records the trigger time for
 * getRemainingMillis. cancelAlarm cancels the PendingIntent built in the constructor.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;

/**
 * 重连Alarm
 * 用于断线重连机制
 */
public class ReconnectAlarm {

    public static final String ACTION_RECONNECT = "com.brirevan.im.core.push.reconnect.ReconnectAlarm.reconnect";

    private static final String TAG = LogTag.tag("ReconnectAlarm");

    /**
     * The identity hash is used as the request code, which normally keeps this instance's
     * PendingIntent apart from other instances that use the same action.
     */
    private final int requestCode = this.hashCode();
    private final PendingIntent pendingIntent;
    private volatile long triggerAtMillis;
    private Context context;

    public ReconnectAlarm(Context context) {
        this.context = context;
        pendingIntent = createPendingIntent(context, requestCode);
    }

    public void cancelAlarm() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        Logger.info(TAG, "cancel connectAlarmSet.");
    }

    public long getRemainingMillis() {
        // The result is negative once the trigger time has passed. Before any setAlarm call the
        // field is still 0, so the result is minus the current elapsed time.
        return triggerAtMillis - SystemClock.elapsedRealtime();
    }

    public void setAlarm(long triggerAtMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent has the same request code, action and package as the stored one, so with
        // FLAG_UPDATE_CURRENT it matches the PendingIntent that cancelAlarm cancels.
        PendingIntent pi = createPendingIntent(context, requestCode);

        // API 19 及以上使用精确闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        }
        this.triggerAtMillis = triggerAtMillis;
        Logger.info(TAG, "connectAlarmSet triggerAtMillis = " + triggerAtMillis);
    }

    private static PendingIntent createPendingIntent(Context context, int requestCode) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_RECONNECT);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
