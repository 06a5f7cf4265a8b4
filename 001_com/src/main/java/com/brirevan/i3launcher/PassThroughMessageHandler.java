/*
 * Routes third-party push messages by type. Plain pass-through messages are always broadcast to
 * the target package. "If running" messages are broadcast only when that package's main process is
 * foreground or visible. Other types, such as notifications, get no broadcast here, and every
 * message is logged after routing.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.watch.dispatch.ImThirdMessageData;

import java.util.List;

/**
 * Sends each pass-through message to its target package as a broadcast with action
 * com.brirevan.push.THIRD_MESSAGE and the text in the "message" extra.
 */
public class PassThroughMessageHandler extends ThirdMessageHandler {

    private static final String TAG = LogTag.tag("PassThroughMessageHandler");

    private static String thirdMessageAction = "com.brirevan.push.THIRD_MESSAGE";

    @Override
    public void handle(Context context, ImThirdMessageData message) {
        // TYPE_PASS_THROUGH uses sendForegroundMessage, whose broadcast also reaches packages in
        // the stopped state. TYPE_PASS_THROUGH_IF_RUNNING uses sendBackgroundMessage, which
        // excludes them.
        if (message.getMessage().getType() == MessageType.TYPE_PASS_THROUGH) {
            sendForegroundMessage(context, message.getMessage().getPkgName(), message.getMessage().getContent());
        } else if (message.getMessage().getType() == MessageType.TYPE_PASS_THROUGH_IF_RUNNING
                && isAppInForeground(context, message.getMessage().getPkgName())) {
            sendBackgroundMessage(context, message.getMessage().getPkgName(), message.getMessage().getContent());
        }
        Logger.info(TAG, "handle:" + message);
    }

    /**
     * @param context 上下文
     * @param pkgName 包名
     * @param message 消息内容
     */
    private void sendForegroundMessage(Context context, String pkgName, String message) {
        // 构建广播
        Intent intent = new Intent();
        intent.setAction(thirdMessageAction);
        // Including stopped packages lets the broadcast reach an app that has not run since
        // install or force-stop. setPackage limits delivery to that one package.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(pkgName);
        intent.putExtra("message", message);
        // 发送广播
        try {
            // A failed send is logged and swallowed, so handle still reaches its log line.
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * @param context 上下文
     * @param pkgName 包名
     * @param message 消息内容
     */
    private void sendBackgroundMessage(Context context, String pkgName, String message) {
        // 构建广播
        Intent intent = new Intent();
        intent.setAction(thirdMessageAction);
        // Excluding stopped packages, together with the foreground check in handle, means only an
        // app that is already running receives this broadcast.
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setPackage(pkgName);
        intent.putExtra("message", message);
        // 发送广播
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Same scan as AppUtil.isAppInForeground, but it also logs how many milliseconds the scan
     * took. Only a process whose name equals the package name counts.
     */
    private boolean isAppInForeground(Context context, String pkgName) {
        long time = SystemClock.elapsedRealtime();
        boolean isUsed = false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (info.processName.equals(pkgName)) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || info
                        .importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    isUsed = true;
                }
                break;
            }
        }
        time = SystemClock.elapsedRealtime() - time;
        Logger.info(TAG, "isUsed = " + time);
        return isUsed;
    }
}
