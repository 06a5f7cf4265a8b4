package com.brirevan.i3launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * 语音助手指令启动应用/服务的默认方式：直接启动，成功时返回 true。子类在启动前加检查
 */
public class BaseLaunchInterceptor {

    private static final String TAG = TagFactory.buildTag("LaunchInterceptor");

    public boolean startActivity(Context context, Intent intent, String pkgName, String className, String tag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, "startActivity " + pkgName + "/" + className + " failed: " + e);
            return false;
        }
    }

    public boolean startService(Context context, Intent intent, String servicePkg) {
        try {
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            Logger.error(TAG, "startService " + servicePkg + " failed: " + e);
            return false;
        }
    }
}
