/*
 * When the no-disturb action arrives, passes a package name and its focus flag to
 * NotificationHelper3.setActiveProcess. An intent with an empty or missing package name changes
 * nothing.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationHelper3;

/**
 * 免打扰广播接收
 */
public class NoDisturbReceiver extends BroadcastReceiver {

    private static final String TAG = "NoDisturbReceiver";
    private static final String ACTION_NO_DISTURB = "com.brirevan.i3launcher.action.nodisturb";
    private static final String EXTRA_IS_FOCUS = "isFocus";
    private static final String EXTRA_PACKAGE_NAME = "packageName";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NO_DISTURB.equals(intent.getAction())) {
            // A missing isFocus extra reads as false, so a sender that omits it reports the
            // package as not focused.
            boolean isFocus = intent.getBooleanExtra(EXTRA_IS_FOCUS, false);
            String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            Logger.debug(TAG, "isFocus: " + isFocus + " , packageName: " + packageName);
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            NotificationHelper3.setActiveProcess(packageName, isFocus);
        }
    }
}
