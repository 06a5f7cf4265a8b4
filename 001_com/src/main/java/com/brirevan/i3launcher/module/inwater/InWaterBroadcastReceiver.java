/*
 * Turns the in-water and out-of-water broadcasts into work. A matching action is forwarded to
 * InWaterService as an intent extra, and ProviderNotifyServe is then told the new in-water state.
 * A null intent or an empty action is logged and dropped, and any other action is ignored.
 */
package com.brirevan.i3launcher.module.inwater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;

public class InWaterBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "InWaterBroadcastReceive";
    static final String ACTION_IN_WATER = "com.brirevan.i3launcher.module.in.water.broadcast";
    static final String ACTION_OUT_WATER = "com.brirevan.i3launcher.module.out.water.broadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks return early, so nothing is started or notified for a broadcast without a
        // usable action.
        if (intent == null) {
            Logger.error(TAG, "onReceive: intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.error(TAG, "onReceive action is null or empty");
            return;
        }
        Logger.info(TAG, "onReceive: action=" + action);
        if (ACTION_IN_WATER.equals(action) || ACTION_OUT_WATER.equals(action)) {
            // The action string goes under InWaterService.EXTRA_ACTION, which the service reads
            // back to choose between entering and leaving water.
            Intent intent1 = new Intent(context, InWaterService.class);
            intent1.putExtra(InWaterService.EXTRA_ACTION, action);
            context.startService(intent1);
            if (ACTION_IN_WATER.equals(action)) {
                ProviderNotifyServe.dealOnInWaterChangeNotify(context, true);
            } else {
                ProviderNotifyServe.dealOnInWaterChangeNotify(context, false);
            }

        }
    }
}
