/*
 * Test hook driven by two custom broadcast actions: one resets IndexManager, the other makes it
 * print its index info. The work runs on TaskExecutor, and any other action does nothing.
 */
package com.brirevan.http.bigdata.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.http.bigdata.index.IndexManager;
import com.brirevan.i3launcher.HttpTag;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TaskExecutor;

/**
 * 测试，重置接收器
 */
public class TestReceiver extends BroadcastReceiver {
    public static final String ACTION_RESET = "com.brirevan.http.action.RESET";
    public static final String ACTION_PRINT = "com.brirevan.http.action.PRINT";

    private static final String TAG = HttpTag.prefixed("TestReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read here rather than inside the task so the Runnable captures a final copy of the
        // action.
        final String action = intent.getAction();
        Logger.debug(TAG, "onReceive() called");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Calling equals on the constant means a null action falls through both branches
                // without error.
                if (ACTION_RESET.equals(action)) {
                    IndexManager.getInstance().reset();
                } else if (ACTION_PRINT.equals(action)) {
                    IndexManager.getInstance().notifyPrintIndexesInfo();
                }
            }
        });
    }

    /**
     * 注册
     */
    public void register(final Context context) {
        // The filter lists exactly the two actions that onReceive branches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RESET);
        filter.addAction(ACTION_PRINT);
        context.registerReceiver(this, filter);
    }
}
