package com.brirevan.bigdata.collector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听 Home 键：系统关闭对话框的广播里 reason 为 homekey 时回调
 */
public class HomePressReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private final OnHomePressListener listener;

    public HomePressReceiver(OnHomePressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))
                && listener != null) {
            listener.onHomePressed();
        }
    }

    public interface OnHomePressListener {
        void onHomePressed();
    }
}
