/*
 * Receives alarm broadcasts and forwards each non-empty action string to AppFusionManager.onAlarm.
 * The forwarding runs on the background executor, away from the main thread that onReceive runs
 * on.
 */
package com.brirevan.antiaddiction.anti.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.AntiAddictionExecutors;
import com.brirevan.i3launcher.Logger;

/**
 * 闹钟通知接收器
 */
public class AlarmClockReceiver extends BroadcastReceiver {
    private static final String logTag = "[ANTI_ADD]AlarmClockReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive returns at once; the lambda captures the context and intent for later use on
        // the executor thread.
        AntiAddictionExecutors.getBackgroundExecutor().execute(() -> handleReceiveAsync(context,intent));
    }


    /**
     * 在线程池中异步处理广播
     */
    private void handleReceiveAsync(Context context, Intent intent) {
        handleAlarmAction(context, intent);
    }

    /**
     * 处理闹钟通知
     *
     * @param context      上下文
     */
    private void handleAlarmAction(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Broadcasts without an action are dropped, since the action alone tells onAlarm which
        // alarm fired.
        if (TextUtils.isEmpty(action)){
            return;
        }
        Logger.info(logTag, "get alarm action =" + action);
        AppFusionManager.getInstance(context).onAlarm(action);
    }
}
