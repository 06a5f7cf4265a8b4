/*
 * Handles Bluetooth IoT devices at start-up, and keeps one broadcast receiver for IoT, Bluetooth,
 * unlock and date events registered until release. doTask first syncs each bonded device that is
 * already connected through BleClientManager. It then registers a new XtcIotReceiver with one
 * filter covering all the listed actions. The receiver is held in iotReceiver so that release
 * unregisters the same object that was registered.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.i3launcher.module.iot.XtcIotReceiver;
import com.brirevan.ultraframework.bluetooth.BluetoothDeviceEx;

public class IotReceiverInitTask extends BaseTask {

    private static final String TASK_NAME = "InitIotReceiverTask";

    /**
     * Non-null only between registerIotReceiver and unregisterIotReceiver; release relies on this
     * to skip unregistering when nothing was registered.
     */
    private XtcIotReceiver iotReceiver;

    public IotReceiverInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return 0L;
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    @Override
    public void doTask() {
        // Device sync runs before the receiver is registered, so broadcasts sent during the sync
        // do not reach this receiver.
        bindBondedDevices();
        registerIotReceiver();
    }

    @Override
    public void release() {
        unregisterIotReceiver();
    }

    // 处理已配对且已连接的蓝牙设备
    private void bindBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // A device needs a non-empty address and must pass BluetoothDeviceEx.isConnect; bonded
            // but disconnected devices are skipped.
            if (!TextUtils.isEmpty(device.getAddress())
                    && BluetoothDeviceEx.isConnect(device)) {
                // The current device is set before syncBindDevices, and with several connected
                // devices the loop sets and syncs each in turn, in the order the bonded set yields
                // them.
                BleClientManager.setCurrentDevice(device);
                BleClientManager wrapper = BleClientManager.getInstance(appContext);
                wrapper.syncBindDevices(appContext);
            }
        }
    }

    private void unregisterIotReceiver() {
        Logger.info(TASK_NAME, "unregisterIotReceiver...");
        if (iotReceiver != null) {
            appContext.unregisterReceiver(iotReceiver);
            // Clearing the field makes a second release a no-op instead of a second unregister.
            iotReceiver = null;
        }
    }

    /**
     * 注册 IoT 广播接收器
     */
    private void registerIotReceiver() {
        Logger.info(TASK_NAME, "registerIotReceiver...");
        iotReceiver = new XtcIotReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("xtc.iot.action.POP_DISMISS");
        filter.addAction("xtc.iot.action.POP_RESTART");
        filter.addAction("xtc.iot.action.POP_SHOW");
        filter.addAction("xtc.iot.action.CONNECT_STATE_CHANGE");
        filter.addAction("xtc.iot.action.UNBIND_DEVICE");
        filter.addAction("xtc.iot.action.BIND_DEVICE");
        filter.addAction("com.brirevan.initservice.action.INIT_SUCCESS");
        filter.addAction("com.brirevan.i3launcher.action.UNLOCK_PASSWORD_SUCCESS");
        filter.addAction("com.brirevan.i3launcher.action.UNLOCK");
        filter.addAction("xtc.iot.action.SYNC_TEXT");
        filter.addAction("ACTION_SYNC_DATA_ALARM");
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("xtc.iot.action.TOUCH_SWITCH_CHANGED");
        filter.addAction("com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON");
        filter.addAction("com.brirevan.i3launcher.ACTION_IOT_BT_ON");
        filter.addAction("xtc.iot.action.IM_NOTIFICATION_CLICK");
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("com.brirevan.i3launcher.headset.STOP_SCAN");
        // Platform actions (Bluetooth state, connection state, date change) and app-specific
        // strings share one filter, so XtcIotReceiver gets all of them through the same
        // registration.
        appContext.registerReceiver(iotReceiver, filter);
    }
}
