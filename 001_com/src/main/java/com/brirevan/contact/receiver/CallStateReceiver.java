/*
 * Broadcast receiver that forwards the system call-screen display action to a registered
 * PermissionChangeListener.
 */
package com.brirevan.contact.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.PermissionChangeListener;
import com.brirevan.i3launcher.Logger;

/**
 * 系统打电话界面显示/消失的广播
 *
 */
public class CallStateReceiver extends BroadcastReceiver {

    /**
     * 系统电话显示或消失
     */
    public static final String callDisplayAction = "com.android.server.telecom.CALL_DISPLAY_ACTION";
    private PermissionChangeListener callback;

    /**
     * Set this before broadcasts arrive; while it is null, matching broadcasts are logged and then
     * ignored.
     */
    public void setCallback(PermissionChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // An intent with no action is logged as an error and dropped before the action comparison.
        if (TextUtils.isEmpty(action)) {
            Logger.error("CallStateReceiver","action is empty.");
            return;
        }
        Logger.info("CallStateReceiver","收到系统界面消失广播..");

        // Other non-empty actions pass the log line above but reach no callback.
        if (action.equals(callDisplayAction)) {
            if (callback!= null) {
                callback.onChanged();
            }
        }
    }
}
