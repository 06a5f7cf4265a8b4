/*
 * Answers two device-state questions: whether a phone call is active and whether the video chat
 * package owns the foreground task. isInCall uses TelecomManager on Android 5.0 and later and the
 * TelephonyManager call state on older releases.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 提供手机状态相关的方法
 */
public class PhoneStatus {
    /**
     * 视频聊天的包名
     */
    private static final String VIDEO_CHAT_PACKAGE = "com.brirevan.videochat";

    /**
     * 判断当前是否处于通话状态
     */
    public static boolean isInCall(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0 以上
            TelecomManager manager = (TelecomManager)
                    context.getSystemService(Context.TELECOM_SERVICE);
            return manager.isInCall();
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                    .TELEPHONY_SERVICE);
            // Ringing and off-hook both count as in a call; only CALL_STATE_IDLE returns false.
            int callState = tm.getCallState();
            // CALL_STATE_RINGING: 表示来电在响铃
            // CALL_STATE_OFFHOOK: 表示电话(包括来电和去电)正在通话或拨号或保持
            return TelephonyManager.CALL_STATE_RINGING == callState || TelephonyManager
                    .CALL_STATE_OFFHOOK == callState;
        }
    }

    /**
     * 当前的顶层 Activity 是否处于 {@link #VIDEO_CHAT_PACKAGE} 中
     *
     * @param context Context
     * @return true : 处于；false : 不处于
     */
    public static boolean isVideoChatInForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        try {
            assert mActivityManager != null;
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
            // Only the most recent task is checked, and its top activity's package must equal the
            // video chat package exactly.
            String packageName = runningTaskInfos.get(0).topActivity.getPackageName();
            return VIDEO_CHAT_PACKAGE.equals(packageName);
        } catch (Exception ex) {
            // Any failure, including an empty task list, is logged and reported as false instead
            // of being thrown.
            Logger.warning("PhoneStatusUtils",ex);
        }
        return false;
    }
}
