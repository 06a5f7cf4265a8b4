/*
 * Connects the system WIFI_STATE_CHANGED broadcast to a WifiStateListener: register subscribes
 * this receiver for that action through the given context, and unregister undoes it.
 * sendInitBroadcast is a separate static helper that sends ACTION_INIT from a context.
 */
package com.brirevan.i3launcher.other.pullupshortcuts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;

public class WifiStateChangeReceiver extends BroadcastReceiver {
    /**
     * The listener parameter of register is stored, and onReceive notifies that listener.
     */
    private static final String TAG = "ModuleSwitchSyncFinishe";
    private static final String ACTION_INIT = "com.brirevan.launcher.moduleswitch.INIT_ACTION";

    private WifiStateListener listener;


    public static void sendInitBroadcast(Context context) {
        Intent intent = new Intent().setAction(ACTION_INIT);
        context.sendBroadcast(intent);
    }

    /**
     * Each call replaces the stored listener, so only the most recently registered listener is
     * notified.
     */
    public void register(Context context, WifiStateListener listener) {
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // Intents with no action are logged and dropped; any other intent reaching this receiver
        // notifies the listener without checking which action it carries.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Logger.error(TAG, "onReceive intent:" + intent);
            return;
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    public interface WifiStateListener {
        void onStateChanged();
    }
}
