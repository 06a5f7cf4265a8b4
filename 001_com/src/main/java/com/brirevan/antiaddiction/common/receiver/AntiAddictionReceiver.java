/*
 * Passes app-lifecycle broadcasts on to the AppFusionManager singleton. Either init broadcast
 * calls onInitSuccess, and a device shutdown calls onShutdown. The two init actions share one
 * three-second window held in a static timestamp.
 */
package com.brirevan.antiaddiction.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.Logger;

public class AntiAddictionReceiver extends BroadcastReceiver {
    private static final String TAG = "[ANTI_ADD]AntiAddictionReceiver";

    private static final String ACTION_INIT_SUCCESS = "com.brirevan.initservice.action.INIT_SUCCESS";
    private static final String ACTION_FIRST_BIND_WATCH = "com.brirevan.initservice.action.FIRST_BIND_WATCH";
    /**
     * Static, so the window carries over between receiver instances; it starts at 0, so the first
     * init broadcast always passes.
     */
    private static long lastReceiveTime;
    private final String triggerAction = "com.brirevan.sync.record.trigger";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "AppTimeReceiver action = " + action);
        if (action == null) {
            return;
        }
        if (ACTION_INIT_SUCCESS.equals(action) || ACTION_FIRST_BIND_WATCH.equals(action)) {
            // ignore repeated broadcasts within 3 seconds
            if (System.currentTimeMillis() - lastReceiveTime < 3000) {
                return;
            }
            // Stamped only when a broadcast is accepted, so the window counts from the last
            // accepted one: broadcasts at 0 s, 2 s and 4 s give accept, ignore (2−0<3), accept
            // (4−0≥3).
            lastReceiveTime = System.currentTimeMillis();
            AppFusionManager.getInstance(context).onInitSuccess();
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            AppFusionManager.getInstance(context).onShutdown();
        }
    }
}
