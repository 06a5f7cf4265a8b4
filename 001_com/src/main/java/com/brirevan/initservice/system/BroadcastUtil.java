/*
 * Delivers an intent only to matching receivers whose apps are not in the stopped state. It
 * resolves the receivers through the package manager and checks each app's flags. A receiver in
 * this app has its class invoked directly, and a receiver elsewhere gets an explicit broadcast to
 * its package.
 */
package com.brirevan.initservice.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brirevan.i3launcher.Logger;

import java.util.List;

public class BroadcastUtil {
    private static final String TAG = "BroadcastUtil";

    /**
     * 发送给处理广播的 APP
     */
    public static void sendBroadcastToActiveApp(Context context, Intent intent) {
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
        // Both a null and an empty result end the call with nothing sent.
        if (resolveInfoList == null || resolveInfoList.size() == 0) {
            return;
        }
        Logger.debug(TAG, "resolveInfoList.size() = " + resolveInfoList.size());
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // processName is passed on as the package name, both for the stopped check and for
            // targeting the broadcast.
            if (isAppActive(context, activityInfo.processName)) {
                Logger.info(TAG, activityInfo.processName + " is active");
                sendBroadcast(context, intent, activityInfo.processName, activityInfo.name);
            } else {
                Logger.info(TAG, activityInfo.processName + " is stopped");
            }
        }
    }

    /**
     * 发送给指定进程广播，本应用内的接收者直接回调
     */
    private static void sendBroadcast(Context context, Intent intent, String processName, String className) {
        // The caller's intent is changed in place, so within the loop each call overwrites the
        // target package set by the previous one.
        intent.setPackage(processName);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        if (context.getPackageName().equals(processName)) {
            // Receivers in this app are built by reflection through their no-argument constructor
            // and run synchronously on the calling thread with the application context. Only the
            // three reflection errors below are caught and logged.
            try {
                Class<?> clazz = Class.forName(className);
                BroadcastReceiver broadcastReceiver = (BroadcastReceiver) clazz.newInstance();
                broadcastReceiver.onReceive(context.getApplicationContext(), intent);
                Logger.info(TAG, "send data to app by callback successfully，processName：" + processName);
            } catch (InstantiationException e) {
                Logger.error(TAG, e);
            } catch (IllegalAccessException e) {
                Logger.error(TAG, e);
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, e);
            }
        } else {
            context.sendBroadcast(intent);
            Logger.info(TAG, "send data to app by broadcast successfully，processName：" + processName);
        }
    }

    /**
     * 判断App是否处于活动状态
     */
    private static boolean isAppActive(Context context, String processName) {
        ApplicationInfo info = null;
        PackageManager manager = context.getPackageManager();
        try {
            info = manager.getApplicationInfo(processName, 1152);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, e.toString());
        }
        // An app counts as active only when its info was found and FLAG_STOPPED is clear. A
        // missing package is logged and treated as inactive.
        return info != null && (info.flags & ApplicationInfo.FLAG_STOPPED) == 0;
    }
}
