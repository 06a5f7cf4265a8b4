package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brirevan.ultraframework.os.PowerManagerEx;

/**
 * 屏幕电源工具类：灭屏、延时灭屏、亮屏与重启
 */
public class PowerUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Runnable sleepTask;

    public static void goToSleep(Context context) {
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            powerManagerEx.goToSleep(SystemClock.uptimeMillis());
        }
    }

    /**
     * 亮屏时才灭屏
     */
    public static void goToSleepIfNeeded(Context context) {
        if (isScreenOn(context)) {
            goToSleep(context);
        }
    }

    /**
     * delayMillis毫秒后灭屏，之前未执行的延时灭屏被取消
     */
    public static synchronized void goToSleepDelayed(final Context context, long delayMillis) {
        cancelSleep();
        sleepTask = new Runnable() {
            @Override
            public void run() {
                goToSleep(context);
            }
        };
        HANDLER.postDelayed(sleepTask, delayMillis);
    }

    /**
     * 取消延时灭屏
     */
    public static synchronized void cancelSleep() {
        if (sleepTask != null) {
            HANDLER.removeCallbacks(sleepTask);
            sleepTask = null;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        return powerManagerEx != null && powerManagerEx.isScreenOn();
    }

    public static void wakeUpScreen(Context context, long time) {
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            powerManagerEx.wakeUp(time, context.getPackageName());
        }
    }

    public static void lightScreen(Context context) {
        wakeUpScreen(context, SystemClock.uptimeMillis());
    }

    public static void reboot(Context context, String reason) {
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            powerManagerEx.reboot(reason);
        }
    }
}
