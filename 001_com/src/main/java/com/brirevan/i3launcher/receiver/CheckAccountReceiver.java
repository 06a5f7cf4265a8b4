/*
 * Logs an error-level message when the check-account action arrives. Other non-empty actions are
 * ignored, and an empty action is logged before returning.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;

public class CheckAccountReceiver extends BroadcastReceiver {
    private static final String TAG = "CheckAccountReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            Logger.error(TAG, "action is null.");
            return;
        }
        // The logged text says that a device pushed offline, or one pushing another device
        // offline, needs account confirmation.
        if("com.brirevan.action.CHECK_ACCOUNT".equals(action)) {
            Logger.error(TAG, "将别人挤下线或者被别人挤下线,需要进行账号确认，如果当前设备是异常设备，走重置流程，如果当前设备是正常设备，走重新上线流程");
        }
    }
}
