/*
 * On the system date-change broadcast, runs DateChangeHandler.schedule on a background thread
 * through RxUtils; any other action is only logged.
 */
package com.brirevan.i3launcher.behavior.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.DateChangeHandler;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

public class DateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Logger.warning("DateChangeReceiver", "onReceive action = " + action);
        // ACTION_DATE_CHANGED is the only action handled; context is final so the Runnable can
        // still use it after onReceive returns.
        if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DateChangeHandler.schedule(context);
                }
            });
        }
    }
}
