/*
 * Connects the headset's BLE service to the app. When the GATT layer reports the service ready,
 * each known characteristic is cached as a SyncCharacteristic keyed by UUID and notifications are
 * switched on; from then on, getters read values and writers send CRC-8 framed payloads.
 * Notifications arrive in onCharacteristicRead, which either settles a pending write with the
 * device's status reply and unparks the writer, or posts a parsed value to the ControlListener on
 * the main thread. Completed GATT reads arrive in onCharacteristicWrite, which unparks the reader.
 * init must run before connection events, and until onServicesReady sets connected, every accessor
 * returns null or false.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.headset.protocol.HeadsetConnectManager;
import com.brirevan.headset.protocol.IHeadset;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * 监听GATT操作结果，解析数据，向上通知。
 */
public class HeadsetDataService implements HeadsetDevice, HeadsetDevice.GattCharacteristicCallback{
    /**
     * Read inside the posted runnables when they run, so the listener current at delivery time
     * gets the value, not the one set when the notification arrived.
     */
    private IHeadset.ControlListener listener;
    /**
     * Written by the connection callbacks and read by every accessor on caller threads. It turns
     * true only at the end of onServicesReady, so no accessor runs against a half-built map.
     */
    private volatile boolean connected;
    private static final String TAG = "HeadsetDataServiceImpl";
    /**
     * A boxed null. The Integer getters return it when disconnected, when the characteristic is
     * absent or when the CRC fails, so callers must null-check before unboxing.
     */
    public static final Integer NO_VALUE = null;


    /**
     * The payload a device reply must carry for onCharacteristicRead to mark a write as succeeded.
     * Any other value, or a bad CRC, records failure.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = 1;

    private static final AtomicReference<HeadsetDataService> sInstance = new AtomicReference<>();
    private BluetoothDevice bluetoothDevice;
    private Handler mainHandler;

    /**
     * Lock-free lazy singleton. If two threads race, both build an instance, but only the
     * compareAndSet winner is stored; the loser loops, reads the stored one and drops its own.
     */
    public static HeadsetDataService getInstance() {
        while (true) {
            HeadsetDataService instance = sInstance.get();
            if (instance != null) {
                return instance;
            }
            instance = new HeadsetDataService();
            if (sInstance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * One entry per characteristic found, refilled on each services-ready event. put replaces old
     * entries, but nothing removes entries on disconnect, so the connected flag gates use rather
     * than the map.
     */
    Map<UUID, SyncCharacteristic> characteristics = new ConcurrentHashMap<>();

    private HeadsetDataService() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setListener(IHeadset.ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Wires both directions: connection events from the connect manager go to gattListener, and
     * characteristic data from the shared HeadsetGattCallback comes to this object. context
     * matters only if this call creates the HeadsetGattCallback instance.
     */
    public void init(Context context, HeadsetConnectManager connectManager) {
        connectManager.setBleListener(gattListener);
        //注册GATT结果回调
        HeadsetGattCallback.getInstance(context).setCharacteristicCallback(this);
    }

    /**
     * BLE连接状态改变监听
     */
    private final HeadsetGattCallback.GattListener gattListener = new HeadsetGattCallback.GattListener() {
        @Override
        public void onBondFailed(BluetoothDevice device) {

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            // Threads blocked on a read or write are woken before the device and flag are cleared;
            // after that, every accessor returns early.
            resetCharacteristics();
            bluetoothDevice = null;
            connected = false;
        }

        @Override
        public void onServicesReady(BluetoothDevice device, BluetoothGatt gatt, BluetoothGattService service) {
            // The old entries' waiters are released first. After put replaces those entries, they
            // are no longer reachable through the map, and the map is the only way
            // onCharacteristicRead and onCharacteristicWrite find a thread to unpark.
            resetCharacteristics();
            // Eleven characteristics are cached and nine get notifications. The version and
            // PLAY_DB ones are not subscribed and are only read through their getters.
            cacheCharacteristic(gatt, service, HeadsetGattUuids.HEADSET_VERSION_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.WEAR_STATUS_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_STATUS_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_DB_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.HEADSET_APP_VERSION_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_VOICE_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_VOlUME_SAFE_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_DURATION_LIMIT_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_INTERVAL_LIMIT_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.PLAY_REMIND_NOTIFY_UUID);
            cacheCharacteristic(gatt, service, HeadsetGattUuids.HEADSET_NAME_UUID);
            //@formatter:off
            enableNotifications(gatt, service, HeadsetGattUuids.WEAR_STATUS_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.PLAY_STATUS_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.PLAY_REMIND_NOTIFY_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.PLAY_VOlUME_SAFE_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.PLAY_VOICE_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.HEADSET_APP_VERSION_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.PLAY_DURATION_LIMIT_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.PLAY_INTERVAL_LIMIT_UUID);
            enableNotifications(gatt, service, HeadsetGattUuids.HEADSET_NAME_UUID);
            //@formatter:on
            bluetoothDevice = device;
            connected = true;
        }

        @Override
        public void onConnected(BluetoothDevice device) {

        }
    };

    private void resetCharacteristics() {
        for (Map.Entry<UUID, SyncCharacteristic> it : characteristics.entrySet()){
            it.getValue().wakeWaiters();
        }
        Logger.info(TAG, "特征值 reset");
    }

    /**
     * Stored under the characteristic's own UUID. A characteristic the service lacks is logged and
     * skipped, so its accessor returns null or false.
     */
    private void cacheCharacteristic(BluetoothGatt gatt, BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        if (characteristic != null) {
            characteristics.put(characteristic.getUuid(), new SyncCharacteristic(gatt, characteristic));
        } else {
            Logger.error(TAG, "未找到" + uuid + "的特征值");
        }
    }

    /**
     * Turns on local delivery, then writes ENABLE_NOTIFICATION_VALUE into every descriptor of the
     * characteristic. If setCharacteristicNotification returns false, no descriptor is written.
     */
    private void enableNotifications(BluetoothGatt gatt, BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        if (characteristic != null) {
            if (gatt.setCharacteristicNotification(characteristic, true) == true) {
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                if (descriptors != null && descriptors.size() > 0) {
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        //使能通知才能监听到数据，否则onCharacteristicChanged不会回调
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }
            }
        } else {
            Logger.error(TAG, "未找到" + uuid + "的特征值");
        }
    }

    @Override
    public String getFirmwareVersion(){
        if (!connected) return null;
        if (!characteristics.containsKey(HeadsetGattUuids.HEADSET_VERSION_UUID)) return null;
        // read() is paired with onCharacteristicWrite below, which unparks the thread recorded as
        // reader when the GATT read completes. The CRC is then verified and stripped, and the rest
        // is decoded with the platform default charset.
        byte[] value = characteristics.get(HeadsetGattUuids.HEADSET_VERSION_UUID).read();
        if (!ByteUtils.checkCrc8(value)) {
            Logger.error(TAG, "readHeadsetVersion crc8 校验失败:" + ByteUtils.toHexString(value));
            return null;
        }
        return new String(ByteUtils.stripCrc8(value));
    }

    @Override
    public Integer getStatusCode(){
        if (!connected) return NO_VALUE;
        if (!characteristics.containsKey(HeadsetGattUuids.WEAR_STATUS_UUID)) return NO_VALUE;
        byte[] value = characteristics.get(HeadsetGattUuids.WEAR_STATUS_UUID).read();
        if (!ByteUtils.checkCrc8(value)) {
            Logger.error(TAG, "readWearStatus crc8 校验失败:" + ByteUtils.toHexString(value));
            return NO_VALUE;
        }
        // Parses the payload as an integer with its CRC byte excluded; the same pattern is used by
        // getMode.
        return ByteUtils.parseIntWithoutCrc(value);
    }

    @Override
    public Integer getMode() {
        if (!connected) return NO_VALUE;
        if (!characteristics.containsKey(HeadsetGattUuids.PLAY_STATUS_UUID)) return NO_VALUE;
        byte[] value = characteristics.get(HeadsetGattUuids.PLAY_STATUS_UUID).read();
        if (!ByteUtils.checkCrc8(value)) {
            Logger.error(TAG, "readPlayStatus crc8 校验失败:" + ByteUtils.toHexString(value));
            return NO_VALUE;
        }
        return ByteUtils.parseIntWithoutCrc(value);
    }

    @Override
    public Integer getBatteryLevel(){
        if (!connected) return NO_VALUE;
        if (!characteristics.containsKey(HeadsetGattUuids.PLAY_DB_UUID)) return NO_VALUE;
        byte[] value = characteristics.get(HeadsetGattUuids.PLAY_DB_UUID).read();
        if (!ByteUtils.checkCrc8(value)) {
            Logger.error(TAG, "readDecibelStatus crc8 校验失败:" + ByteUtils.toHexString(value));
            return NO_VALUE;
        }
        int dbStatus = ByteUtils.parseIntWithoutCrc(value);
        // Values above 1000 are reported as 0. For example, 1001 gives 0 and 1000 stays 1000.
        if(dbStatus > 1000){
            return 0;
        }
        return dbStatus;
    }

    @Override
    public boolean writeStringValue(String value) {
        if (!connected) return false;

        // The string's bytes use the platform default charset and get a CRC-8 appended. The result
        // comes from SyncCharacteristic.write, whose outcome onCharacteristicRead records from the
        // device's reply through onWriteResult.
        Logger.warning(TAG, "writeAppVersion" + value);
        if (!characteristics.containsKey(HeadsetGattUuids.HEADSET_APP_VERSION_UUID)) return false;
        boolean result = characteristics.get(HeadsetGattUuids.HEADSET_APP_VERSION_UUID).write(ByteUtils.appendCrc8(value.getBytes()));
        if (!result) {
            Logger.error(TAG, "writeAppVersion 失败");
        }
        return result;
    }

    @Override
    public boolean writeIntValue(int value) {
        if (!connected) return false;
        // The frame is built and logged before the presence check. The int goes through
        // shortToBytes plus CRC-8 and is written to the volume-safe characteristic.
        byte[] data = ByteUtils.appendCrc8(ByteUtils.shortToBytes(value));
        Logger.warning(TAG, "writeVolumeSafeValue " + value + ", real data : " + ByteUtils.toHexString(data));
        if(!characteristics.containsKey(HeadsetGattUuids.PLAY_VOlUME_SAFE_UUID)) return false;
        boolean result = characteristics.get(HeadsetGattUuids.PLAY_VOlUME_SAFE_UUID).write(data);
        if (!result) {
            Logger.error(TAG, "writeVolumeSafeValue" + value + " 失败");
        }
        return result;
    }

    @Override
    public boolean writeByteValue(byte value) {
        if (!connected) return false;
        Logger.warning(TAG, "writeVolumeSafe " + value);
        if (!characteristics.containsKey(HeadsetGattUuids.PLAY_VOICE_UUID)) return false;
        // packByteWithCrc builds the whole frame, and it goes to the PLAY_VOICE characteristic.
        boolean result = characteristics.get(HeadsetGattUuids.PLAY_VOICE_UUID).write(ByteUtils.packByteWithCrc(value));
        if (!result) {
            Logger.error(TAG, "writeVolumeSafe 失败");
        }
        return result;
    }

    @Override
    public boolean sendByteCommand(byte status) {
        return false;
    }

    @Override
    public boolean sendIntCommand(int duration) {
        if (!connected) return false;
        // Same framing as writeIntValue, but the frame is written to the play-duration-limit
        // characteristic.
        byte[] data = ByteUtils.appendCrc8(ByteUtils.shortToBytes(duration));
        Logger.warning(TAG, "writePlayDurationLimit " + duration + ", real data : " + ByteUtils.toHexString(data));
        if (!characteristics.containsKey(HeadsetGattUuids.PLAY_DURATION_LIMIT_UUID)) return false;
        boolean result = characteristics.get(HeadsetGattUuids.PLAY_DURATION_LIMIT_UUID).write(data);
        if (!result) {
            Logger.error(TAG, "writePlayDurationLimit" + duration + " 失败");
        }
        return result;
    }

    @Override
    public boolean checkByteStatus(byte status) {
        return false;
    }

    @Override
    public boolean checkIntStatus(int duration) {
        if (!connected) return false;
        // Writes, like sendIntCommand, using the same framing; the target here is the
        // play-interval-limit characteristic.
        byte[] data = ByteUtils.appendCrc8(ByteUtils.shortToBytes(duration));
        Logger.warning(TAG, "writePlayIntervalLimit " + duration + ", real data : " + ByteUtils.toHexString(data));
        if (!characteristics.containsKey(HeadsetGattUuids.PLAY_INTERVAL_LIMIT_UUID)) return false;
        boolean result = characteristics.get(HeadsetGattUuids.PLAY_INTERVAL_LIMIT_UUID).write(data);
        if (!result) {
            Logger.error(TAG, "writePlayIntervalLimit" + duration + " 失败");
        }
        return result;
    }

    @Override
    public boolean sendStringCommand(String originName) {
        if (!connected) return false;
        // Copied to a local so a concurrent onDisconnected clearing the field cannot null it
        // between the check and getName.
        BluetoothDevice device = bluetoothDevice;
        if (device == null) {
            Logger.error(TAG, "writeHeadsetName mBluetoothDevice is null");
            return false;
        }
        // When the requested name equals the device's current name, nothing is written and true is
        // returned. A null name always takes the write path.
        if(originName == null || !originName.equals(device.getName())){
            Logger.warning(TAG, "writeHeadsetName originName" + originName);
            //中文需要做url编码
            String encodeName = UrlEncoder.encode(originName);
            Logger.warning(TAG, "writeHeadsetName encodeName" + encodeName);
            // The encoder's output is parsed as a hex string into bytes, and CRC-8 is appended
            // before the write.
            byte[] data = ByteUtils.appendCrc8(ByteUtils.hexStringToBytes(encodeName));

            if(!characteristics.containsKey(HeadsetGattUuids.HEADSET_NAME_UUID)) return false;
            boolean result = characteristics.get(HeadsetGattUuids.HEADSET_NAME_UUID).write(data);
            if (!result) {
                Logger.error(TAG, "writeHeadsetName 失败");
            }
            return result;
        }
        return true;
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        // Receives notification values from HeadsetGattCallback.onCharacteristicChanged. On the
        // six settings characteristics, a notification is the device's reply to a write. On wear
        // status, play status and remind, it is an update routed to onStatusChanged,
        // onResultReceived and onErrorReceived respectively.
        if (characteristic == null) return;
        final UUID uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();

        Logger.info(TAG, uuid + " " + "onDataNotify:" + ByteUtils.toHexString(value));
        if (HeadsetGattUuids.HEADSET_APP_VERSION_UUID.equals(uuid)
                || HeadsetGattUuids.PLAY_VOICE_UUID.equals(uuid)
                || HeadsetGattUuids.PLAY_VOlUME_SAFE_UUID.equals(uuid)
                || HeadsetGattUuids.HEADSET_NAME_UUID.equals(uuid)
                || HeadsetGattUuids.PLAY_DURATION_LIMIT_UUID.equals(uuid)
                || HeadsetGattUuids.PLAY_INTERVAL_LIMIT_UUID.equals(uuid)
           ){
            if (characteristics == null) {
                return;
            }

            SyncCharacteristic characteristicObject = characteristics.get(characteristic.getUuid());
            // A reply with no recorded writer is dropped, so an unsolicited notification on these
            // UUIDs never reaches the listener.
            if(characteristicObject == null || characteristicObject.getWriteThread() == null){
                // 无人在等数据
                return;
            }
            Thread waiter = characteristicObject.getWriteThread();
            // An unpark issued before the writer has parked is kept as a permit, so the writer
            // still wakes and sees the recorded result.
            if(waiter != null){
                // For example, a reply whose CRC checks and whose payload parses to 0 marks
                // success, while payload 1 or a bad CRC marks failure. The result is recorded
                // before the unpark so the woken writer finds it.
                if(ByteUtils.checkCrc8(value) && ByteUtils.parseIntWithoutCrc(value) == STATUS_OK){
                    characteristicObject.onWriteResult(true);
                } else {
                    Logger.info(TAG, "写数据 数据校验失败");
                    characteristicObject.onWriteResult(false);
                }
                // 唤醒等待写数据
                LockSupport.unpark(waiter);
            }
        } else if (HeadsetGattUuids.WEAR_STATUS_UUID.equals(uuid)) {
            final Integer status;
            // A bad CRC is still delivered, as null, so the listener gets a call for every frame
            // on this UUID.
            if (!ByteUtils.checkCrc8(value)) {
                Logger.error(TAG, "onDataNotify WEAR_STATUS crc8 校验失败:" + ByteUtils.toHexString(value));
                status = NO_VALUE;
            } else {
                status = ByteUtils.parseIntWithoutCrc(value);
            }

            // runOnMainThread runs this inline if the notification came on the main thread,
            // otherwise it posts it.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStatusChanged(status);
                    }
                }
            });
        } else if (HeadsetGattUuids.PLAY_STATUS_UUID.equals(uuid)) {
            final Integer status;
            if (!ByteUtils.checkCrc8(value)) {
                Logger.error(TAG, "onDataNotify PLAY_STATUS crc8 校验失败:" + ByteUtils.toHexString(value));
                status = NO_VALUE;
            } else {
                status = ByteUtils.parseIntWithoutCrc(value);
            }

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) {
                        listener.onResultReceived(status);
                    }
                }
            });

        } else if (HeadsetGattUuids.PLAY_REMIND_NOTIFY_UUID.equals(uuid)) {
            final Integer status;
            if (!ByteUtils.checkCrc8(value)) {
                Logger.error(TAG, "onDataNotify PLAY_REMIND_NOTIFY crc8 校验失败:" + ByteUtils.toHexString(value));
                status = NO_VALUE;
            } else {
                status = ByteUtils.parseIntWithoutCrc(value);
            }

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onErrorReceived(status);
                    }
                }
            });
        }

    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
        // Called by HeadsetGattCallback when a GATT read completes, and wakes the thread recorded
        // as reader for that characteristic.
        if (characteristics == null) {
            return;
        }
        // Returns early until the version characteristic has been cached, which happens at the
        // first services-ready that finds it.
        if(!characteristics.containsKey(HeadsetGattUuids.HEADSET_VERSION_UUID)) return;

        SyncCharacteristic characteristicObject = characteristics.get(characteristic.getUuid());
        if(characteristicObject == null || characteristicObject.getReadThread() == null){
            // 无人在等数据
            return;
        }
        // 唤醒等待读数据
        LockSupport.unpark(characteristicObject.getReadThread());
    }

    private void runOnMainThread(Runnable operation) {
        // Running inline on the main thread keeps the listener call synchronous with the caller.
        // Posting from other threads makes delivery asynchronous, in handler-queue order.
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            mainHandler.post(operation);
        } else {
            operation.run();
        }
    }

}
