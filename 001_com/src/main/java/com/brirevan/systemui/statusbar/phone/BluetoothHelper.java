/*
 * Reports Bluetooth status and relays broadcasts to a single listener. isEnabled asks the default
 * adapter directly. The nested receiver turns the two mate-mode actions into onDiscoveringChanged
 * calls, and connection-state broadcasts into onEnabledChanged calls. It caches the last
 * connection result in a static flag. Because the listener and the flag are static, every helper
 * instance and the receiver share them, and a later setListener replaces the earlier listener.
 */
package com.brirevan.systemui.statusbar.phone;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.HelperContracts;
import com.brirevan.i3launcher.Logger;

public class BluetoothHelper implements HelperContracts.BluetoothHelperApi {
    private static final String TAG = "BluetoothHelper";
    private Context appContext;
    public static final String ACTION_MATE_ON = "xtc.matemode.action.MATE_ON";
    public static final String ACTION_MATE_OFF = "xtc.matemode.action.MATE_OFF";
    private static BluetoothStateListener stateListener;
    /**
     * Last connection result written by the receiver; it stays false until a connection-state
     * broadcast reports STATE_CONNECTED.
     */
    private static boolean connected;

    public BluetoothHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter gets null here, so the method logs and reports
        // false instead of throwing.
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            Logger.error(TAG, "BluetoothAdapter.getDefaultAdapter is null");
            return false;
        }
    }

    @Override
    public void setListener(BluetoothStateListener listener) {
        stateListener = listener;
        // Replays the cached connection state at once so a newly set listener starts in sync,
        // without waiting for the next broadcast.
        if (stateListener != null)
            stateListener.onEnabledChanged(connected);
    }

    public static class BluetoothConnectReceiver extends BroadcastReceiver {

        private static final String TAG = "BluetoothConnectReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            Logger.info(TAG, "action = " + action);
            if (ACTION_MATE_ON.equals(action)) {
                Logger.debug(TAG, "ACTION_STATE_CHANGED");
                if (stateListener != null) {
                    stateListener.onDiscoveringChanged(true);
                }
            } else if (ACTION_MATE_OFF.equals(action)) {
                Logger.debug(TAG, "ACTION_STATE_CHANGED");
                if (stateListener != null) {
                    stateListener.onDiscoveringChanged(false);
                }
            }

            // Checked apart from the mate-mode chain above, so an intent with any other action
            // leaves both the flag and the listener untouched.
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing extra reads as 0, which never equals STATE_CONNECTED, so connected
                // becomes false.
                int connectionStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                Logger.debug(TAG, "connectionStatus =" + connectionStatus);
                connected = BluetoothAdapter.STATE_CONNECTED == connectionStatus;
                if (stateListener != null) {
                    stateListener.onEnabledChanged(connected);
                }
            }
        }
    }

}
