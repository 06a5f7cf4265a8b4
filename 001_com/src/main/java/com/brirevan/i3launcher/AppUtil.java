/*
 * Static helpers that inspect the running process list and ask a content provider whether a
 * package may start itself. Both process checks scan ActivityManager.getRunningAppProcesses for an
 * exact process-name match. The self-start check consults the provider only on builds where a
 * system property marks the CTA version. On other builds, and on any failure, it answers true.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * 启动工具库
 *
 */
public class AppUtil {

    /**
     * The provider URI, method name and result key are used together by isSelfStartAllowed in one
     * ContentResolver.call round trip.
     */
    public static final String SELF_START_URI = "content://com.brirevan.launcher.self.start";

    public static final String SELF_START_METHOD = "METHOD_GET_PACKAGE_SELF_START";

    public static final String EXTRA_SELF_START = "EXTRA_SELF_START";

    private static final String TAG = "AppUtil";

    /**
     * 判断应用进程是否已在运行
     *
     * @param processName 应用进程名
     * @return true          应用进程已经在运行，false    应用进程未运行
     */
    public static boolean isProcessRunning(String processName, Context context) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            if (procs == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo proc : procs) {
                // This is an exact, case-sensitive comparison, so a package's secondary processes
                // such as "pkg:remote" do not match the bare package name.
                if (proc.processName.equals(processName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * 查询是否允许自启
     *
     * @param context               上下文
     * @param pkg                   目标APP包名
     * @return boolean true 允许自启，false 不允许自启
     */
    public static boolean isSelfStartAllowed(Context context, String pkg) {
        // Non-CTA builds skip the provider entirely and always allow self-start.
        if (!isCtaVersion()) {
            return true;
        }
        boolean selfStartable = true;
        try {
            // CTA版本，打开桌面权限管理
            // 查询当前应用是否开启自启权限
            Bundle bundle = context.getContentResolver().call(Uri.parse(SELF_START_URI), SELF_START_METHOD, pkg, null);
            if (null != bundle) {
                // 默认开启自启权限
                selfStartable = bundle.getBoolean(EXTRA_SELF_START, true);
            }
        } catch (Exception e) {
            // 捕获异常的同时，开启自启权限
        }
        return selfStartable;
    }

    public static boolean isCtaVersion() {
        // Only the exact value 1 marks a CTA build; 0 is passed as the fallback for an unset
        // property.
        return SystemPropertyHelper.getInt("ro.xtc.ctaversion", 0) == 1;
    }

    /**
     * 判断应用进程是否处于前台或可见状态
     *
     * @return true          应用处于前台或可见，false    应用不在前台
     */
    public static boolean isAppInForeground(Context context, String pkgName) {
        boolean isUsed = false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (info.processName.equals(pkgName)) {
                // Only the first process with a matching name decides. Any importance other than
                // foreground or visible, such as a cached background process, gives false.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || info
                        .importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isUsed = true;
                }
                break;
            }
        }
        return isUsed;
    }
}
