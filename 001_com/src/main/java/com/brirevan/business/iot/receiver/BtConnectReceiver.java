/*
 * Reacts to the IoT Bluetooth-connected broadcast by looking up the reported MAC address among
 * locally bound devices and, if it is found, asking BleClientManager to connect. The intent
 * supplies only the address. Model, firmware version and device classes come from the stored
 * DbBindDevice record. The lookup and connect run inside a Runnable handed to RxUtils.runOnMain.
 */
package com.brirevan.business.iot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.client.entity.XtcBleDeviceEntity;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

public class BtConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "BtConnectReceiver";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored, and so is any other action.
        if (TextUtils.isEmpty(action)) return;
        if ("com.brirevan.datacenter.ACTION_IOT_BT_CONNECTED".equals(action)) {
            Logger.debug(TAG, "BtConnectReceiver onReceive-> action=" + action);
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The MAC extra is read inside the Runnable; an empty or absent extra stops
                    // the connect.
                    String address = intent.getStringExtra("EXTRA_MAC_ADDRESS");
                    if (TextUtils.isEmpty(address)) {
                        Logger.debug(TAG, "BtConnectReceiver mac is empty");
                        return;
                    }
                    DbBindDevice dbBindDevice =
                            BindDeviceDao.getInstance(context.getApplicationContext())
                                    .queryByMac(address);
                    if (dbBindDevice != null) {
                        XtcBleDeviceEntity xtcBleDevice =
                                new XtcBleDeviceEntity();
                        xtcBleDevice.setMacAddress(dbBindDevice.getMac());
                        xtcBleDevice.setDeviceModel(dbBindDevice.getModel());
                        xtcBleDevice.setFirmwareVersion(dbBindDevice.getFirmwareVersion());
                        // Device type is fixed at 2 for every device connected here, whatever the
                        // stored record holds.
                        xtcBleDevice.setDeviceType(2);
                        xtcBleDevice.setMajorDeviceClass(dbBindDevice.getMajorDeviceClass());
                        xtcBleDevice.setDeviceClass(dbBindDevice.getDeviceClass());
                        // The entity is built from the database row, not the broadcast, so an
                        // address with no bound record is never connected.
                        BleClientManager.getInstance(context.getApplicationContext())
                                .connectDevice(xtcBleDevice);
                    } else {
                        Logger.debug(TAG, "BtConnectReceiver dbBindDevice no find");
                    }
                }
            });
        }
    }
}
