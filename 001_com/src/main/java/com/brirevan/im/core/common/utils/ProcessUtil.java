/*
 * Answers process questions from the ActivityManager's list of running app processes. isBackground
 * finds the process whose name equals the package name and checks its importance; isForeground is
 * simply its negation. getProcessName matches the current pid against the list, and
 * isAppMainProcess compares that name with the package name.
 */
package com.brirevan.im.core.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.brirevan.i3launcher.Logger;

import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtil {

    /**
     * 判断app是否是后台(background)
     * <p/>
     * {@link RunningAppProcessInfo#IMPORTANCE_FOREGROUND}
     *
     * @param context context
     * @return true 后台，false 前台
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses =
            activityManager.getRunningAppProcesses();
        // A null list is treated as background, so isForeground then returns false.
        if (appProcesses == null) {
            Logger.warning("appProcesses is null,just return true.");
            return true;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly as the package matches; secondary processes such as
            // "pkg:push" are skipped.
            if (appProcess.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, for example visible or service,
                // counts as background.
                if (appProcess.importance
                    != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // When no process carries the package name, the result is false, so the app counts as
        // foreground.
        return false;
    }


    /**
     * 判断app是否是前台.
     *
     * @param context context
     * @return true 前台，false 后台
     * @see RunningAppProcessInfo#IMPORTANCE_FOREGROUND
     */
    public static boolean isForeground(Context context) {
        return !isBackground(context);
    }

    /**
     * 获取进程名.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        Logger.info("my current process id:" + pid);
        // Uses the application context to reach the system service.
        ActivityManager mActivityManager =
            (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return null;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The list covers several processes of the app; pid picks out the one running this
            // code.
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 当前应用进程是否是主app进程.
     *
     * @param context context
     * @return true 主进程， false 其他进程
     */
    public static boolean isAppMainProcess(Context context) {
        String processName = getProcessName(context);
        Logger.info("current packageName:" + context.getPackageName()
            + ",current process name:" + processName);
        // An unknown name (null) is treated as the main process; a name like "pkg:push" returns
        // false.
        if (processName == null || processName.equals(context.getPackageName())) {
            return true;
        }

        return false;
    }
}
