/*
 * Checks whether the process with a given pid is the app's main process, meaning its
 * running-process name equals the package name.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程相关工具类
 */

public class ProcessUtil2 {
    /**
     * 对应的进程是否为程序主进程（主进程为包名）
     */
    public static boolean isCurrentProcess(Context context, int pid) {
        String currentProcessName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                currentProcessName = process.processName;
                break;
            }
        }

        String packageName = context.getPackageName();
        // A pid missing from the running list leaves the name null, which gives false.
        return !(currentProcessName == null || !currentProcessName.equals(packageName));
    }
}
