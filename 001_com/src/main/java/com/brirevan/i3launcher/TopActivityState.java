/*
 * Holds process-wide foreground, force-update, package name, device name, mode and timeout values
 * through static getters and setters. It also checks whether one particular web activity is at the
 * top of the most recent task. Each field is volatile, so a value set on one thread is seen by the
 * others, but a series of setter calls is not atomic as a group. Until set, the values are false,
 * null or 0.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class TopActivityState {
    private static volatile boolean foreground;
    private static volatile boolean forceUpdate;
    private static volatile String packageName;
    private static volatile String deviceName;
    private static volatile int mode;
    private static volatile int timeout;

    public static boolean getForeground() {
        return foreground;
    }

    public static void setForeground(boolean foreground) {
        TopActivityState.foreground = foreground;
    }

    public static boolean getForceUpdate() {
        return forceUpdate;
    }

    public static void setForceUpdate(boolean forceUpdate) {
        TopActivityState.forceUpdate = forceUpdate;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        TopActivityState.packageName = packageName;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        TopActivityState.deviceName = deviceName;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        TopActivityState.mode = mode;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setTimeout(int timeout) {
        TopActivityState.timeout = timeout;
    }

    public static boolean isDeviceWebActivityTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task; its top activity is matched against both a fixed
        // package name and a fixed class name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            return "com.brirevan.devicemanager".equals(runningTaskInfos.get(0).topActivity.getPackageName())
                    && "com.brirevan.devicemanager.view.activity.DeviceWebActivity".equals(runningTaskInfos.get(0).topActivity.getClassName());
        } else {
            // When no running task is reported, the activity is not considered to be on top.
            return false;
        }
    }
}
