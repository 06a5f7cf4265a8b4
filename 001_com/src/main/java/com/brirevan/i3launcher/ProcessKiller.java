/*
 * Finds running processes by name through ActivityManager and force-stops them by passing the
 * process name as a package name to ActivityManagerEx. killMatchingProcesses walks the running
 * list and hands each match to killPackage, which logs before stopping.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;

import com.brirevan.ultraframework.app.ActivityManagerEx;

import java.util.List;

public class ProcessKiller {
    private static final String TAG_PROCESS = "ActivityManagerServiceU";

    public static boolean isProcessRunning(Context context, String processPacageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Compares whole names with equals, so only an exact process name counts as running.
            if (processInfo.processName.equals(processPacageName)) {
                return true;
            }
        }
        return false;
    }

    public static void killPackage(ActivityManager am, String packageName) {
        Logger.debug(TAG_PROCESS, "forceStopPackage kill " + packageName);
        ActivityManagerEx activityManagerEx = new ActivityManagerEx(am);
        activityManagerEx.forceStopPackage(packageName);
    }

    public static void killMatchingProcesses(Context context, String preExculude) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am == null || preExculude == null)
            return;
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo proc:procs){
            // Tests whether the given string contains the process name, not the reverse: with
            // "a.b,c.d" a process named a.b matches, and so would one named a, since it appears
            // inside that text.
            if(preExculude.contains(proc.processName)){               
                killPackage(am, proc.processName);
            }
        }       
    }
}
