package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

/**
 * 运行环境检查：记录虚拟机与系统版本，非主线程调用时告警
 */
public class RuntimeChecker {

    private static final String TAG = "RuntimeChecker";

    public static void checkRuntime(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.warn(TAG, "checkRuntime not on main thread: " + context);
        }
        Logger.info(TAG, "checkRuntime " + context.getClass().getSimpleName() + ", vm = "
                + System.getProperty("java.vm.version") + ", sdk = " + Build.VERSION.SDK_INT);
    }
}
