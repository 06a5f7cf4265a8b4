package com.brirevan.im.core.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.NotifyManager;

/**
 * 系统事件广播（动态注册）：关机前通知各统计指标，零点闹钟 (com.brirevan.im.action.ZERO) 触发每日统计并预约下一次
 */
public class SystemEventReceiver extends BroadcastReceiver {

    public static final String ACTION_ZERO = "com.brirevan.im.action.ZERO";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(ACTION_ZERO);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            NotifyManager.getInstance().notifyBeforeShutdown();
        } else if (ACTION_ZERO.equals(intent.getAction())) {
            NotifyManager.getInstance().notifyZeroAlarm();
            IndexManager.getInstance().setNextDay0HourAlarm(context);
        }
    }
}
