package com.brirevan.common.resource.exception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;

/**
 * <p>
 * <b>@description</b>
 * 测试使应用崩溃的广播接收者
 *
 */
public class TestCrashReceiver extends BroadcastReceiver {
    private static final String TAG = "TestCrashReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        triggerCrash();
    }

    /**
     * 触发崩溃
     */
    public static void triggerCrash() {
        Logger.debug(TAG, "test crash");
        // Integer division by zero throws ArithmeticException at runtime, and nothing catches it,
        // so the app terminates.
        int m = 1/0;
    }
}
