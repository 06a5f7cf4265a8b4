package com.brirevan.ultraframework.os;

import android.content.Context;
import android.os.RecoverySystem;

import com.brirevan.i3launcher.Logger;

import java.io.IOException;

/**
 * 恢复出厂设置，转到 android.os.RecoverySystem
 */
public class RecoverySystemEx {

    private static final String TAG = "RecoverySystemEx";

    /**
     * 重启进入 recovery 并清除用户数据，reason 记入日志
     */
    public static void rebootWipeUserData(Context context, String reason) {
        try {
            RecoverySystem.rebootWipeUserData(context, reason);
        } catch (IOException | SecurityException e) {
            Logger.error(TAG, "rebootWipeUserData failed: " + reason, e);
        }
    }
}
