/*
 * Receives test broadcasts and maps each of the three monitor actions to MonitorController start,
 * stop or dump. Every intent is logged first. An action that matches none of the constants is
 * logged and otherwise ignored.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MonitorReceiver extends BroadcastReceiver {

    public static final String ACTION_MONITOR_START = "com.brirevan.test.monitor.start";
    public static final String ACTION_MONITOR_STOP = "com.brirevan.test.monitor.stop";
    public static final String ACTION_MONITOR_DUMP = "com.brirevan.test.monitor.dump";
    public static final String PROPERTY_MONITOR_RUNNING = "sys.monitor.state.running";
    private static final String TAG = "BlockMonitorReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive() called with: " +
                "context = [" + context + "], " +
                "intent = [" + intent + "]");

        // equals is called on the constant, so an intent with a null action falls through every
        // branch without throwing.
        if (ACTION_MONITOR_START.equals(action)) {
            MonitorController.start();
        } else if (ACTION_MONITOR_STOP.equals(action)) {
            MonitorController.stop();
        } else if (ACTION_MONITOR_DUMP.equals(action)) {
            MonitorController.dump();
        }
    }

}
