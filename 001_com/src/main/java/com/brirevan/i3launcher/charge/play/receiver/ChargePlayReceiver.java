/*
 * Routes charge-related broadcasts to the ChargePlayManager instance returned by
 * getInstance(context) on each call. Power-connected calls refresh, the init action loads local
 * apps, and three actions report high temperature with the level tags L2, L1 or SIMULATE; any
 * other action is ignored.
 */
package com.brirevan.i3launcher.charge.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.ChargePlayManager;
import com.brirevan.i3launcher.Logger;

/**
 * <充电播放接收器>
 *
 */
public class ChargePlayReceiver extends BroadcastReceiver {
    private static final String TAG = "mChargePlay";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returning on a null or empty action also keeps the String switch below from being handed
        // null, which would throw.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Logger.debug(TAG, "onReceive action = " + action);
        switch (action) {
            case "android.intent.action.ACTION_POWER_CONNECTED":
                ChargePlayManager.getInstance(context).refresh();
                break;
            case "com.brirevan.launcher.action.CHARGER_PLAY_INIT":
                ChargePlayManager.getInstance(context).initLocalApps();
                break;
            case "android.intent.action.KILL_APP":
                // KILL_APP maps to level "L2" while BT_SHUT_DOWN below maps to "L1".
                ChargePlayManager.getInstance(context).reportHighTemperature("L2");
                break;
            case "android.intent.action.BT_SHUT_DOWN":
                ChargePlayManager.getInstance(context).reportHighTemperature("L1");
                break;
            case "com.brirevan.i3launcher.action.SIMULATE_HIGH_TEMP":
                //模拟高温上报
                ChargePlayManager.getInstance(context).reportHighTemperature("SIMULATE");
                break;
            default:
                break;
        }
    }
}
