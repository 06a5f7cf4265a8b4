/*
 * Abstract broadcast receiver that accepts only the push-info-changed action and forwards its
 * integer push status to subclasses through onPushStatusChanged.
 */
package com.brirevan.im.core.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于接收 Push Status 的接收者
 *
 */
public abstract class PushStatusReceiver extends BroadcastReceiver {
    public static final String KEY_PUSH_STATUS = "push_status";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Comparing from the literal keeps a null action from throwing, and any other action is
        // dropped.
        if ("com.brirevan.im.core.push_info_changed".equals(action)) {
            // A missing extra yields 0, which subclasses cannot tell apart from a real status of
            // 0.
            int pushStatus = intent.getIntExtra(KEY_PUSH_STATUS, 0);
            onPushStatusChanged(context, pushStatus);
        }
    }

    /**
     * 当 Push Status 发生改变时调用
     *
     * @param pushStatus 当前 Push Status
     */
    public abstract void onPushStatusChanged(Context context, int pushStatus);
}
