/*
 * Controls Bluetooth for the init service: it turns the adapter off, switches discoverability
 * through the vendor BluetoothAdapterEx, and queries a settings content provider. That provider's
 * getType answers carry result strings, not MIME types. All methods are static and keep no state,
 * so they can be called in any order.
 */
package com.brirevan.initservice.system;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.bluetooth.BluetoothAdapterEx;

public class BleUtil {
    private static final String TAG = "BleUtil";

    /**
     * 关闭蓝牙
     */
    public static void closeBle(String tag) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The state is read only for this log line before disable() is requested, and the tag
        // records which caller asked.
        Logger.debug(TAG, "closeBle:bluetoothState=" + bluetoothAdapter.getState() + ",tag=" + tag);
        bluetoothAdapter.disable();
    }

    /**
     * 初始化连接的蓝牙
     */
    public static void initConnectingBle(Context context) {
        // getType works as a remote call here: the provider acts on the request and returns a
        // status string, which is only logged.
        String result = context.getContentResolver().getType(Uri.parse("content://com.brirevan.setting/setting_bluetooth"));
        Logger.info(TAG, "初始化连接的蓝牙是否成功" + result);
    }

    /**
     * 蓝牙是否成功连接过(未获取到结果时默认为true)
     */
    public static boolean hasConnectedBle(Context context) {
        String hasConnectedBleStr = context.getContentResolver().getType(Uri.parse("content://com.brirevan.setting/HAS_BLE_CONNECTED"));
        Logger.debug(TAG, "hasConnectedBle:hasConnectedBleStr=" + hasConnectedBleStr);
        // Null or empty means the provider gave no answer, and that case counts as having
        // connected before.
        if (TextUtils.isEmpty(hasConnectedBleStr)) {
            return true;
        }
        // parseBoolean yields true only for "true" in any case, so text such as "1" gives false.
        return Boolean.parseBoolean(hasConnectedBleStr);
    }

    /**
     * 设置蓝牙可被搜索
     * @param timeout 蓝牙可被搜索的时间
     */
    public static void setDiscoverableTimeout(int timeout) {
        BluetoothAdapterEx bluetoothAdapterExt = BluetoothAdapterEx.getDefaultAdapter();
        if (bluetoothAdapterExt == null) {
            Logger.warning(TAG, "setDiscoverableTimeout but bluetoothAdapterExt is null");
            return;
        }
        // The same duration goes to both calls, with the timeout set before the discoverable scan
        // mode starts.
        bluetoothAdapterExt.setDiscoverableTimeout(timeout);
        bluetoothAdapterExt.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, timeout);
    }

    /**
     * 关闭蓝牙被搜索
     */
    public static void closeDiscoverableTimeout() {
        BluetoothAdapterEx bluetoothAdapterExt = BluetoothAdapterEx.getDefaultAdapter();
        if (bluetoothAdapterExt == null) {
            Logger.warning(TAG, "closeDiscoverableTimeout but bluetoothAdapterExt is null");
            return;
        }
        bluetoothAdapterExt.setDiscoverableTimeout(1);
        // Leaves the adapter connectable but no longer discoverable.
        bluetoothAdapterExt.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, 1);
    }
}
