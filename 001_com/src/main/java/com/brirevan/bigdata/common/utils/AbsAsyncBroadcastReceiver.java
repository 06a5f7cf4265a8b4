package com.brirevan.bigdata.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 在后台线程处理广播的接收器：onReceive 用 goAsync() 保持广播，在工作线程调用 onReceiveAsync，完成后结束广播
 */
public abstract class AbsAsyncBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onReceiveAsync(context, intent);
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        }, getClass().getSimpleName()).start();
    }

    public abstract void onReceiveAsync(Context context, Intent intent);
}
