/*
 * Measures one screen-on period and reports it as a WatchScreenOn behaviour event. onScreenOn
 * records the wake time, the elapsed-realtime start and the battery level; markNotificationWake
 * tags the period; reportScreenOn sends duration, wake time and start and end battery off the main
 * thread. All state is static, so one period is tracked at a time.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class ScreenOnStats {
    /**
     * 0 means onScreenOn has not run yet, and doReport then sends nothing.
     */
    private static long screenOnStart;
    private static int startBattery;
    private static long screenOnTime;

    private static boolean notificationWake;

    public static void onScreenOn(Context context, long wakeTime) {
        screenOnTime = wakeTime;
        screenOnStart = SystemClock.elapsedRealtime();
        BatteryState bm = BatteryMonitor.getInstance(context);
        startBattery = bm.getLevel();
    }

    public static void markNotificationWake() {
        notificationWake = true;
    }

    public static void reportScreenOn(final Context context) {
        // Reporting reads the battery and sends the event, so a call on the main thread is posted
        // to a background handler instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            HandlerUtil.postInBackground(new Runnable() {
                @Override
                public void run() {
                    doReport(context);
                }
            });
        } else {
            doReport(context);
        }
    }

    static void doReport(Context context) {
        if (screenOnStart == 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        BatteryState bm = BatteryMonitor.getInstance(context);
        int endBattery = bm.getLevel();
        map.put("screenOnTime", String.valueOf(screenOnTime));
        // Both ends use elapsedRealtime, e.g. a start of 10000 ms and a report at 25000 ms give
        // "15000".
        map.put("screenOnDuration", String.valueOf(SystemClock.elapsedRealtime() - screenOnStart));
        map.put("startBattery", String.valueOf(startBattery));
        map.put("endBattery", String.valueOf(endBattery));
        if (notificationWake) {
            map.put("TYPE", "Notification");
        } else {
            map.put("TYPE", "Normal");
        }
        // The notification tag covers one report only; the start time and battery level are kept
        // until the next onScreenOn.
        notificationWake = false;
        BehaviorUtil.reportEvent(context.getApplicationContext(), "WatchScreenOn", map);
    }
}
