/*
 * Bridges the call-admin broadcast onto the default EventBus. sendCallAdminBroadcast emits the
 * action, a registered instance receives it, and onReceive posts an empty CallAdminMessage to
 * subscribers. Delivery needs register first, and the same receiver must later be passed to
 * unregister.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;

public class CallAdminReceiver extends BroadcastReceiver {

    private static final String TAG = "CallAdminReceiver";
    private static final String ACTION_CALL_ADMIN = "com.brirevan.setting.keyset.calladmin";

    public static void sendCallAdminBroadcast(Context context) {
        context.sendBroadcast(new Intent()
                .setAction(ACTION_CALL_ADMIN));
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CALL_ADMIN);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not compared with ACTION_CALL_ADMIN. Any non-empty action that reaches
        // this receiver posts the message.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Logger.error(TAG, "onReceive intent:" + intent);
            return;
        }
        EventBus.getDefault().post(new CallAdminMessage());
    }

    /**
     * Carries no data; subscribers react to the message type alone.
     */
    public static class CallAdminMessage {

    }
}
