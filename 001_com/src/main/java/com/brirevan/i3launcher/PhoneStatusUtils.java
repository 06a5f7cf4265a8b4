/*
 * Answers two device-state questions through system services: whether a call is active or ringing,
 * and whether the video chat package owns the top task.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class PhoneStatusUtils {

    private static final String VIDEO_CHAT_PACKAGE = "com.brirevan.videochat";

    /**
     * @param context 上下文
     * @return 若正在通电话返回true ，否则false
     */
    public static boolean isInCall(Context context) {
        // From API 21, TelecomManager.isInCall is used; older devices read the telephony call
        // state instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ((TelecomManager) context
                    .getSystemService(Context.TELECOM_SERVICE)).isInCall();
        }

        //低版本兼容逻辑
        int callState = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE))
                .getCallState();
        // A ringing phone also counts as in a call.
        return (TelephonyManager.CALL_STATE_RINGING == callState) || (TelephonyManager.CALL_STATE_OFFHOOK == callState);
    }

    public static boolean isVideoChatForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos;
        try {
            assert am != null;
            // getRunningTasks(1) returns at most the top task; on newer platforms it is restricted
            // and may report only the caller's own tasks.
            taskInfos = am.getRunningTasks(1);
            String packageName = taskInfos.get(0).topActivity.getPackageName();
            return VIDEO_CHAT_PACKAGE.equals(packageName);
        } catch (Exception e) {
            Logger.warning("PhoneStatusUtils", e);
            return false;
        }


    }
}
