/*
 * Finds which app or process is in the foreground, using the platform API that the SDK level
 * allows: the running-task list before Lollipop, process importance on Lollipop, and usage
 * statistics from Lollipop MR1 on. getForegroundPackage picks the route, and isPackageForeground
 * compares its answer with a given name. Two static fields carry results from one call to the
 * next, so later answers depend on what earlier calls stored. Other helpers read the current
 * process name through reflection and tell whether this app's own package has a foreground
 * process.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 获取前台应用包名的工具类
 */
public class ForegroundAppUtils {

    /**
     * Kept across calls: it is replaced only by a stats entry whose last-used time is strictly
     * greater, so an earlier winner stays until something newer appears.
     */
    private static UsageStats mostRecentStats;

    /**
     * Holds the package of the last move-to-foreground event seen; a later query that finds no
     * such event returns this stored value.
     */
    private static String lastEventPackage;

    private ForegroundAppUtils() {
    }

    /**
     * Calls the hidden static ActivityThread.currentProcessName through reflection; any failure,
     * or a result that is not a String, yields null.
     */
    public static String getCurrentProcessName() {
        try {
            // Passing false loads the class without running its static initializer.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            Object processName = method.invoke(null, new Object[0]);
            if (processName instanceof String) {
                return (String) processName;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True only if some process at foreground importance lists this app's own package in its
     * pkgList; a null or empty process list gives false.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                List<String> pkgList = Arrays.asList(info.pkgList);
                if (pkgList.contains(context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isPackageForeground(Context context, String packageName) {
        String topPkg = getForegroundPackage(context);
        // TextUtils.equals treats two nulls as equal, so a null packageName matches when no
        // foreground package could be found.
        return TextUtils.equals(packageName, topPkg);
    }

    public static String getForegroundPackage(Context context) {
        // For example, API 21 goes to the process list and API 22 or higher goes to usage
        // statistics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getTopPackageFromTasks(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getForegroundProcessName(context);
        } else {
            return getForegroundPackageFromUsage(context);
        }
    }

    private static String getTopPackageFromTasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, the one at the top of the stack.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.size() == 0) {
            return null;
        }

        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
        if (taskInfo != null) {
            return taskInfo.topActivity.getPackageName();
        }

        return null;
    }

    private static String getForegroundProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // Returns the process name, not a package name, of the first foreground-importance
                // process in list order; the two coincide for a process running under its default
                // name.
                return info.processName;
            }
        }
        return null;
    }

    public static String getForegroundPackageFromUsage(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        // The window runs from one day before now to now; a query at noon covers noon yesterday to
        // noon today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long beginTime = calendar.getTimeInMillis();

        // INTERVAL_MONTHLY selects the monthly buckets the system keeps for that range; an empty
        // result gives null.
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, beginTime, endTime);
        if (usageStatsList == null || usageStatsList.size() == 0) {
            return null;
        }

        for (UsageStats stats : usageStatsList) {
            // Keeps whichever entry has the largest last-used time, comparing against the value
            // stored by earlier calls too.
            if (mostRecentStats == null || stats.getLastTimeUsed() > mostRecentStats.getLastTimeUsed()) {
                mostRecentStats = stats;
            }
        }

        return mostRecentStats.getPackageName();
    }

    private static String queryLastEventPackage(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        final long end = System.currentTimeMillis();
        // The window covers only the last 10 seconds, 10000 ms before now.
        final long begin = end - 10000L;
        // One Event object is reused; getNextEvent fills it with each event in turn.
        final UsageEvents.Event event = new UsageEvents.Event();

        UsageEvents events = usageStatsManager.queryEvents(begin, end);
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // Every MOVE_TO_FOREGROUND event overwrites the field, so the one read last is
                // kept.
                lastEventPackage = event.getPackageName();
            }
        }
        return lastEventPackage;
    }

}
