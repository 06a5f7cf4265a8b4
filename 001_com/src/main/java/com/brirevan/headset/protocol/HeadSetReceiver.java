package com.brirevan.headset.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.HeadsetScanner;
import com.brirevan.i3launcher.Logger;

/**
 * 耳机的蓝牙广播：耳机(HFP)连接状态变化与配对结果交给 HeadsetConnectManager。
 * release 开始搜索耳机（注册广播并开始扫描），close 结束搜索（停止扫描并注销广播）。
 */
public class HeadSetReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadSetReceiver";

    private static HeadSetReceiver registered;

    public static synchronized void release(Context context) {
        Context appContext = context.getApplicationContext();
        if (registered == null) {
            registered = new HeadSetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            appContext.registerReceiver(registered, filter);
        }
        HeadsetScanner.getInstance(appContext).startScan();
    }

    public static synchronized void close(Context context) {
        Context appContext = context.getApplicationContext();
        HeadsetScanner.getInstance(appContext).release();
        if (registered != null) {
            appContext.unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        HeadsetConnectManager manager = HeadsetConnectManager.getInstance(context);
        String action = intent.getAction();
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
            manager.onProfileStateChanged(state, previousState, device);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
            Logger.info(TAG, device.getAddress() + " bond state " + previousState + " -> " + state);
            if (state == BluetoothDevice.BOND_BONDED) {
                manager.onPairResult(true, device);
            } else if (state == BluetoothDevice.BOND_NONE && previousState == BluetoothDevice.BOND_BONDING) {
                manager.onPairResult(false, device);
            }
        }
    }
}
