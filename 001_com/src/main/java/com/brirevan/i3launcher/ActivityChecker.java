package com.brirevan.i3launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 界面检查与启动：判断栈顶界面，安全地启动界面
 */
public final class ActivityChecker {

    private static final String TAG = "ActivityChecker";

    private ActivityChecker() {
    }

    /**
     * 栈顶界面是否为指定包名下的指定界面
     */
    public static boolean isTopActivity(Context context, String packageName, String className) {
        ComponentName top = getTopActivity(context);
        return top != null && top.getPackageName().equals(packageName)
                && top.getClassName().equals(className);
    }

    /**
     * 栈顶界面是否为本应用的指定界面
     */
    public static boolean isTopActivity(Context context, Class<?> activityClass) {
        return isTopActivity(context, context.getPackageName(), activityClass.getName());
    }

    /**
     * 启动界面；非Activity的上下文需要新任务栈
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(context, intent);
    }

    /**
     * 启动界面，找不到界面或没有权限时只记录日志
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "startActivity failed: " + intent + ", " + e);
        }
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0) == null) {
            return null;
        }
        return tasks.get(0).topActivity;
    }
}
