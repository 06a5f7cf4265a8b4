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
     * 重启进入 recovery 并清除用户数据，reason 记入日志。在工作线程里执行：RecoverySystem 要等
     * MASTER_CLEAR_NOTIFICATION 广播在主线程上走完，调用方多在主线程
     */
    public static void rebootWipeUserData(Context context, String reason) {
        new Thread(() -> {
            try {
                RecoverySystem.rebootWipeUserData(context, reason);
            } catch (IOException | RuntimeException e) {
                // 工作线程上的异常只记日志，不让它结束桌面进程
                Logger.error(TAG, "rebootWipeUserData failed: " + reason, e);
            }
        }, "RecoverySystemEx").start();
    }
}
