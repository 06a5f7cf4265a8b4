/*
 * Receives the platform's GATT callbacks and splits them into two streams: connection lifecycle
 * events for GattListener, and characteristic data for HeadsetDevice.GattCharacteristicCallback. A
 * successful connect starts service discovery. Finding SERVICE_UUID reports services ready, while
 * connect or discovery failures are retried within counters and then reported as bond failure.
 * Notifications and completed reads are forwarded to the data callback. A listener that is null
 * when an event arrives means that event is dropped.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.headset.protocol.HeadsetConnectManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 接收BLE操作结果，分发结果给{@link GattListener}和{@link HeadsetDevice.GattCharacteristicCallback}
 */
public class HeadsetGattCallback extends BluetoothGattCallback {
    /**
     * With 3, a device that keeps failing while still the connect manager's connected device gets
     * onConnected after failures one to three and onBondFailed on the fourth, unless resetRetries
     * runs in between.
     */
    public static final int MAX_CONNECT_RETRIES = 3;
    public static final int MAX_DISCOVER_RETRIES = 1;


    private static final String TAG = "HeadsetGatt";

    private GattListener listener;
    private HeadsetDevice.GattCharacteristicCallback headsetListener;

    private Context context;
    private Handler handler;

    /**
     * Both counters persist across connections; within this class, only resetRetries and
     * exhaustRetries change them back.
     */
    private int connectRetryCount;
    private int discoverRetryCount;

    private static final AtomicReference<HeadsetGattCallback> sInstance = new AtomicReference<>();

    /**
     * Only the call that creates the instance uses context. Later calls return the existing object
     * and ignore their argument.
     */
    public static HeadsetGattCallback getInstance(Context context) {
        while (true) {
            HeadsetGattCallback instance = sInstance.get();
            if (instance != null) {
                return instance;
            }
            instance = new HeadsetGattCallback(context);
            if (sInstance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public HeadsetGattCallback(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setHeadsetListener(GattListener listener) {
        this.listener = listener;
    }

    public void setCharacteristicCallback(HeadsetDevice.GattCharacteristicCallback headsetListener){
        this.headsetListener = headsetListener;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        final BluetoothDevice device = gatt.getDevice();
        Logger.info(TAG, String.format("onConnectionStateChange:%s,%s,%s", device.getAddress(), status, newState));

        // On success, other states such as connecting are ignored. A disconnect closes the gatt
        // before listeners are told.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // 连接成功，发现服务
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // 断开BLE连接
                gatt.close();
                notifyDisconnected(device);
            }
        } else {
            // Failure
            gatt.disconnect();
            // A failed client is both disconnected and closed, so any retry must open a new
            // connection.
            gatt.close();
            Logger.info(TAG, gatt.getDevice().getAddress() + " 连接失败 ,绑定状态:" + gatt.getDevice().getBondState());

            // 延时后判断是否重试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 300 ms later on the main thread. If the connect manager no longer names
                    // this device as connected, bond failure is reported at once without using a
                    // retry.
                    BluetoothDevice connectedDevice = HeadsetConnectManager.getInstance(context).getConnectedDevice();

                    if(device.equals(connectedDevice)){
                        if (connectRetryCount < MAX_CONNECT_RETRIES) {
                            connectRetryCount += 1;
                            // Here onConnected signals that a retry is allowed, not that a link is
                            // up.
                            notifyConnected(device);
                        } else {
                            notifyBondFailed(device);
                        }
                    }else{
                        notifyBondFailed(device);
                    }
                }
            }, 300);
        }

        // Nested ternary: success with STATE_CONNECTED logs the connected text, success with any
        // other state logs the disconnected text, and any failure logs the error code.
        Logger.info(TAG, "onConnectionStateChange: "
                + String.format((status == BluetoothGatt.GATT_SUCCESS) ?
                        (newState == BluetoothGatt.STATE_CONNECTED) ? "与[%s]连接成功" : "与[%s]连接断开"
                        : "与[%s]连接出错,错误码:" + status, device));
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        Logger.info(TAG, String.format("onServicesDiscovered:%s,%s", gatt.getDevice().getAddress(), status));
        boolean success = false;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            final BluetoothGattService service = gatt.getService(HeadsetGattUuids.SERVICE_UUID);
            if (service == null) {
                Logger.error(TAG,gatt.getDevice().getAddress() + " 未查找到指定服务");
                // A missing service counts as failure and falls into the retry below, after
                // refreshDeviceCache.
                GattHelper.refreshDeviceCache(gatt);
            } else {
                success = true;
                notifyServicesReady(gatt.getDevice(), gatt, service);
            }
        } else {
            Logger.error(TAG,gatt.getDevice().getAddress() + " 发现服务操作失败");
        }

        // For example, the first failure with count 0 sets count to 1 and discovers again, and a
        // second failure reports onBondFailed. Success never touches the counter.
        if (!success && (discoverRetryCount < MAX_DISCOVER_RETRIES)) {
            discoverRetryCount += 1;
            gatt.discoverServices();
        } else if (!success) {
            notifyBondFailed(gatt.getDevice());
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Logger.info(TAG, String.format("onCharacteristicRead:%s,%s,%s,%s", gatt.getDevice().getAddress(), characteristic.getUuid(), ByteUtils.toHexString(characteristic.getValue()), status));

        // A completed read goes to the data callback's onCharacteristicWrite, which wakes the
        // reader. status is only logged, so a failed read still wakes it.
        if(headsetListener != null) {
            headsetListener.onCharacteristicWrite(characteristic);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Only logs. Write outcomes reach the data callback as reply notifications through
        // onCharacteristicChanged.
        Logger.info(TAG, String.format("onCharacteristicWrite:%s,%s,%s,%s", gatt.getDevice().getAddress(), characteristic.getUuid(), ByteUtils.toHexString(characteristic.getValue()), status));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Logger.info(TAG, "onMtuChanged mtu=" + mtu + ",status=" + status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Logger.info(TAG, String.format("onCharacteristicChanged:%s,%s,%s", gatt.getDevice().getAddress(), characteristic.getUuid(), ByteUtils.toHexString(characteristic.getValue())));

        if(headsetListener != null) {
            // Notifications go to the data callback's onCharacteristicRead, which handles both
            // status updates and write replies.
            headsetListener.onCharacteristicRead(characteristic);
        }
    }

    private void notifyServicesReady(BluetoothDevice device, BluetoothGatt gatt, BluetoothGattService service) {
        if (listener != null) {
            listener.onServicesReady(device, gatt, service);
        }
    }

    private void notifyBondFailed(BluetoothDevice device) {
        if (listener != null) {
            listener.onBondFailed(device);
        }
    }

    private void notifyDisconnected(BluetoothDevice device) {
        if (listener != null) {
            listener.onDisconnected(device);
        }
    }

    private void notifyConnected(BluetoothDevice device) {
        if (listener != null) {
            listener.onConnected(device);
        }
    }

    /**
     * Restores the full allowance of three connect retries and one discovery retry.
     */
    public void resetRetries() {
        connectRetryCount = 0;
        discoverRetryCount = 0;
    }

    public void exhaustRetries() {
        // Maxes both counters, so the next connect or discovery failure goes straight to
        // onBondFailed.
        connectRetryCount = MAX_CONNECT_RETRIES;
        discoverRetryCount = MAX_DISCOVER_RETRIES;
    }


    /**
     * All four events are delivered on whichever thread raised them: the GATT callback thread, or
     * the main thread for the delayed retry decision.
     */
    public interface GattListener {
        void onDisconnected(BluetoothDevice device);
        void onServicesReady(BluetoothDevice device, BluetoothGatt gatt, BluetoothGattService service);
        void onBondFailed(BluetoothDevice device);
        void onConnected(BluetoothDevice device);
    }

}
