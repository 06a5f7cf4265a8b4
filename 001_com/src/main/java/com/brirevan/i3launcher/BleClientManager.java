/*
 * Sits between the launcher's IoT screens and BleRequestSender, turning device entities and stored
 * bind records into scan, connect, bind-state, data and alarm requests. Static bookkeeping is
 * shared app-wide: the MACs awaiting a connect result, dismiss counts per MAC, the current device
 * and the device-list listeners. The single instance owns the sender and two callback slots. Scan
 * hits pass through scanListener's filters before a popup broadcast. Connection changes pass
 * through connectStateListener, which forwards to the primary listener only for MACs this class
 * asked to connect, and to the fallback whenever one is set.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.client.entity.XtcBleDeviceEntity;
import com.brirevan.client.listener.XtcBleCommunicateListener;
import com.brirevan.client.listener.XtcBleConnectStateListener;
import com.brirevan.client.listener.XtcBleScanListener;
import com.brirevan.client.request.BleBindStateRequest;
import com.brirevan.client.request.BleClearDataRequest;
import com.brirevan.client.request.BleConnectRequest;
import com.brirevan.client.request.BleScanRequest;
import com.brirevan.client.response.BleConnectResponse;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * 封装{@link BleRequestSender}类，统一管理存储变量。
 *
 */
public class BleClientManager {

    private static final String TAG = "BleClientManager";

    private static final AtomicReference<BleClientManager> instance = new AtomicReference<>();

    /**
     * Holds the MACs that doConnectDevice has sent a connect for and that disconnectDevice has not
     * since removed. Only state changes for these MACs reach connectionStateListener. Being a
     * concurrent set, adds on the main thread and reads in the connect-state callback can overlap.
     */
    private static final Set<String> connectingMacs = new ConcurrentSkipListSet<>();

    /**
     * Single slots, not lists: each setter replaces the previous listener. The primary slot
     * receives only changes for MACs in connectingMacs; the fallback receives every change.
     */
    private ConnectStateListener connectionStateListener;
    private ConnectStateListener fallbackConnectionListener;

    /**
     * Maps a MAC to the value stored by putDismissTimes. scanListener suppresses the popup for
     * that MAC when the stored value is 0 or equals the scanned startTimes.
     */
    private static final Map<String, Integer> dismissTimesByMac = new ConcurrentHashMap<>();

    /**
     * Only stored and returned here; this class never reads it itself.
     */
    private static volatile BluetoothDevice currentDevice = null;

    /**
     * 蓝牙重新打开（全开/半开）时，之前发起的连接都已失效：清空等待连接结果的MAC
     */
    public static void resetConnections() {
        connectingMacs.clear();
    }

    public static BluetoothDevice getCurrentDevice() {
        return currentDevice;
    }

    public static void setCurrentDevice(BluetoothDevice currentDevice) {
        BleClientManager.currentDevice = currentDevice;
    }

    /**
     * A null or empty MAC is ignored, since ConcurrentHashMap rejects null keys. Storing 0
     * suppresses every later popup for that MAC. Storing 7 suppresses only advertisements whose
     * startTimes is 7, so the popup returns once the device reports 8.
     */
    public static void putDismissTimes(String mac, int startTimes) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        dismissTimesByMac.put(mac, startTimes);
    }

    public static void clearDismissTimes() {
        if (dismissTimesByMac == null || dismissTimesByMac.size() == 0) {
            return;
        }
        dismissTimesByMac.clear();
    }

    /**
     * Returns the live map itself, so any change a caller makes alters the popup filter in
     * scanListener directly.
     */
    public static Map<String, Integer> getDismissTimes() {
        return dismissTimesByMac;
    }

    private Context appContext;

    private BleRequestSender bleRequestSender;

    private BleClientManager(Context context) {
        appContext = context.getApplicationContext();
        bleRequestSender = new BleRequestSender(appContext);
    }

    /**
     * A lock-free lazy singleton. If two threads race, both may construct an instance, but
     * compareAndSet installs only the first one. The loser loops, reads the winner and returns it,
     * and its own object is discarded.
     */
    public static BleClientManager getInstance(Context context) {
        BleClientManager preInstance;
        for (; ; ) {
            preInstance = instance.get();
            if (preInstance != null) {
                return preInstance;
            }
            BleClientManager newInstance = new BleClientManager(context);
            boolean success = instance.compareAndSet(null, newInstance);
            if (success) {
                return newInstance;
            }
        }
    }

    public void setConnectionStateListener(ConnectStateListener connectionStateListener) {
        this.connectionStateListener = connectionStateListener;
    }

    public void setFallbackConnectionListener(ConnectStateListener connectionListener) {
        this.fallbackConnectionListener = connectionListener;
    }


    /**
     * Static and copy-on-write, so the loop in notifyConnectDeviceList runs over a snapshot and is
     * unaffected by listeners added or removed during the loop.
     */
    private static final List<ConnectDeviceListener> connectDeviceListeners = new CopyOnWriteArrayList<>();

    public void addConnectDeviceListener(ConnectDeviceListener connectDeviceListener) {
        if (connectDeviceListener == null) {
            Logger.debug(TAG, "connectDeviceList is null");
            return;
        }
        // Duplicate registrations are skipped, so each listener is called once per notification.
        if (connectDeviceListeners == null || connectDeviceListeners.contains(connectDeviceListener)) {
            return;
        }
        connectDeviceListeners.add(connectDeviceListener);
        Logger.debug(TAG, "添加获取连接列表监听size" + connectDeviceListeners.size());
    }

    /**
     * Every registered listener receives the same list object, in the order the listeners were
     * registered.
     */
    public void notifyConnectDeviceList(List<BleConnectResponse> list) {
        if (connectDeviceListeners == null) {
            return;
        }
        for (ConnectDeviceListener connectDeviceListener : connectDeviceListeners) {
            connectDeviceListener.getConnectDeviceList(list);
        }
    }

    public void removeConnectDeviceListener(ConnectDeviceListener connectDeviceListener) {
        if (connectDeviceListeners == null) {
            return;
        }
        connectDeviceListeners.remove(connectDeviceListener);
        Logger.debug(TAG, "解除获取连接列表监听size" + connectDeviceListeners.size());
    }

    /**
     * Static and volatile, so startScan sees a scan started from any thread and stops it before
     * starting another.
     */
    private static volatile boolean scanning = false;

     /**
      * Filters each discovered device in order: signal strength, device bind state, user
      * dismissal, then the watch's own bind property. Only a device that passes every check
      * triggers the popup broadcast. The signal check is inclusive, so an RSSI of -60 passes and
      * -61 is dropped. Only devices reporting bindingState 0 pass the second check.
      */
     final XtcBleScanListener scanListener = new XtcBleScanListener() {
        @Override
        public void onBleCloseDiscovery(XtcBleDeviceEntity bleDeviceEntity) {
            Logger.info(TAG, "onBleCloseDiscovery -> " + bleDeviceEntity.toString());
            FeatureFlags.isFeature80001();
            boolean rssiEnable = bleDeviceEntity.getRssi() >= -60;
            if (!rssiEnable) {
                Logger.debug(TAG, "rssi is no enable");
                return;
            }
            boolean iotBindStatusEnable = bleDeviceEntity.getBindingState() == 0;
            if (!iotBindStatusEnable) {
                Logger.debug(TAG, "iot device has bind others");
                return;
            }
            if (getDismissTimes().containsKey(bleDeviceEntity.getMacAddress())) {
                int dismissTimes = getDismissTimes().get(bleDeviceEntity.getMacAddress());
                // Worked case: with 5 stored for a MAC, a scan with startTimes 5 is dropped and
                // one with 6 goes on. With 0 stored, every scan of that MAC is dropped.
                if (dismissTimes == 0 || dismissTimes == bleDeviceEntity.getStartTimes()) {
                    Logger.debug(TAG, "user has dismiss this times");
                    return;
                }
            }

            // The watch's own bind state comes from the system property persist.sys.bindstatus; if
            // the property is absent it counts as false, and no popup is sent.
            if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                Logger.debug(TAG, "watch is not bind");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("key_random", bleDeviceEntity.getStartTimes());
            StartH5Bean startH5Bean = new StartH5Bean();
            startH5Bean.setMac(bleDeviceEntity.getMacAddress());
            startH5Bean.setModel(bleDeviceEntity.getDeviceModel());
            startH5Bean.setFirmwareVersion(bleDeviceEntity.getFirmwareVersion());
            startH5Bean.setDeviceType(bleDeviceEntity.getDeviceType());
            startH5Bean.setMajorDeviceClass(bleDeviceEntity.getMajorDeviceClass());
            startH5Bean.setDeviceClass(bleDeviceEntity.getDeviceClass());
            // The broadcast carries the scan's startTimes and the device described as JSON. It
            // names no target component, so any receiver registered for this action gets it.
            intent.putExtra("key_start_h5_bean", JSONUtil.toJSON(startH5Bean));
            intent.setAction("xtc.iot.action.POP_SHOW");
            appContext.sendBroadcast(intent);
        }
    };


    /**
     * 扫描周边的iot设备
     */
    public void startScan() {
        // A running scan is stopped first, so a restart replaces it rather than adding a second
        // scan on the same listener. When feature switch 2862 is off, this stop is the only effect
        // and scanning stays false.
        if (scanning) {
            stopScan();
        }
        boolean isSwitchOpen = FeatureSwitch2.isOpen(appContext, 2862, false);
       if (isSwitchOpen) {
           Logger.debug(TAG,"startScan");
            scanning = true;
            BleScanRequest request = new BleScanRequest("", "");
            bleRequestSender.startScan(request, scanListener);
       }
    }

    public void stopScan() {
        Logger.debug(TAG,"stopScan");
        bleRequestSender.stopScan(scanListener);
        // The flag is cleared after the sender call, whether or not a scan was actually running.
        scanning = false;
    }


    /**
     * 连接iot设备
     */
    public void connectDevice(XtcBleDeviceEntity bleDeviceEntity) {
        // The connect is posted to the main thread, so the MAC joins connectingMacs only when the
        // task runs, not when this method returns.
        RxUtils.runOnMain(()->{
            doConnectDevice(bleDeviceEntity);
        });
    }

    /**
     * 连接iot设备
     */
    private void doConnectDevice(XtcBleDeviceEntity bleDeviceEntity) {
        Logger.debug(TAG, "connectDevice called with: bleDeviceEntity = [" + bleDeviceEntity + "]");
        BleConnectRequest request = new BleConnectRequest(bleDeviceEntity.getAppId(), bleDeviceEntity.getMacAddress(),
                bleDeviceEntity.getDeviceModel(), bleDeviceEntity.getFirmwareVersion(), 0,
                bleDeviceEntity.getDeviceType(),bleDeviceEntity.getMajorDeviceClass(),bleDeviceEntity.getDeviceClass());
        // The MAC is recorded before the request goes out, so the state callback for this connect
        // is recognised as one this class started.
        connectingMacs.add(bleDeviceEntity.getMacAddress());
        bleRequestSender.connectDevice(request);
    }


    /**
     * 断开iot设备
     */
    public void disconnectDevice(XtcBleDeviceEntity bleDeviceEntity) {
        BleConnectRequest request = new BleConnectRequest(bleDeviceEntity.getAppId(), bleDeviceEntity.getMacAddress(), bleDeviceEntity.getDeviceModel());
        // Removed before the disconnect request, so state changes caused by the disconnect reach
        // only the fallback listener.
        connectingMacs.remove(bleDeviceEntity.getMacAddress());
        bleRequestSender.disconnectDevice(request);
    }

    /**
     * Static guard so the internal listener is registered with the sender at most once;
     * unregisterConnectStateListener clears it so the next register goes through.
     */
    private static volatile boolean connectStateRegistered = false;

    /**
     * 注册ble设备连接状态变化监听
     */
    public void registerConnectStateListener() {
        if (connectStateRegistered) {
            return;
        }
        Logger.info(TAG, "registerConnectStateListener...");
        bleRequestSender.registerConnectStateListener(connectStateListener);
        connectStateRegistered = true;
    }

    /**
     * 解除ble设备连接状态变化监听
     */
    public void unregisterConnectStateListener() {
        Logger.info(TAG, "unregisterConnectStateListener...");
        bleRequestSender.unregisterConnectStateListener(connectStateListener);
        connectStateRegistered = false;
    }

    /**
     * Unlike registerConnectStateListener, this has no guard and no MAC filtering: the given
     * listener receives every state change the sender reports.
     */
    public void addConnectStateListener(XtcBleConnectStateListener connectStateListener) {
        Logger.info(TAG, "registerConnectStateListener2...");
        bleRequestSender.registerConnectStateListener(connectStateListener);
    }

    public void removeConnectStateListener(XtcBleConnectStateListener connectStateListener) {
        Logger.info(TAG, "unregisterConnectStateListener2...");
        bleRequestSender.unregisterConnectStateListener(connectStateListener);
    }

    XtcBleConnectStateListener connectStateListener = new XtcBleConnectStateListener() {
        @Override
        public void onConnectionStateChange(final BleConnectResponse bleConnectResponse) {
            if (connectingMacs.contains(bleConnectResponse.getMacAddress())) {
                Logger.info(TAG, "onConnectionStateChange -> " + bleConnectResponse.toString());
                // The slot is read at callback time, so a listener set after registration still
                // receives events, and a null slot is skipped.
                if (connectionStateListener != null) {
                    connectionStateListener.onDeviceConnectionStateChange(bleConnectResponse);
                }
            }
            if (fallbackConnectionListener != null) {
                fallbackConnectionListener.onDeviceConnectionStateChange(bleConnectResponse);
            }
        }
    };

    /*
     *更新绑定结果
     */
    public void updateBindState(XtcBleDeviceEntity bleDeviceEntity) {
        BleBindStateRequest request = new BleBindStateRequest(bleDeviceEntity.getAppId(), bleDeviceEntity.getDeviceModel(), bleDeviceEntity.getBindingState());
        request.setMacAddress(bleDeviceEntity.getMacAddress());
        // The result is only logged, from a thread in a newly created cached pool; a failure
        // produces no log here.
        bleRequestSender.updateBindingState(request).addOnSuccessListener(Executors.newCachedThreadPool(),
                v -> Logger.info(TAG, "updateBindState result = " + v));
    }

    /**
     * 请求绑定设备上传数据（定时同步）
     */
    public void syncData(List<DbBindDevice> bindDevices) {
        // Runs on the caller's thread and converts with toConnectRequests; requestUploadDeviceData
        // below does the same upload, but posted to the main thread and converted with
        // DeviceConvert. updateDevices and updateAlarms pair the same way with the posted methods
        // below.
        bleRequestSender.requestUploadDeviceData(toConnectRequests(bindDevices));
    }

    /**
     * 请求更新绑定设备的品类配置（日期变化、开机初始化完成后）
     */
    public void updateDevices(List<DbBindDevice> bindDevices) {
        bleRequestSender.requestUpdateCategoryConfig(toConnectRequests(bindDevices));
    }

    /**
     * 为绑定设备重新建立"同步后断开"的定时
     */
    public void updateAlarms(List<DbBindDevice> bindDevices) {
        bleRequestSender.createSyncAndDisconnectAlarmForBatch(toConnectRequests(bindDevices));
    }

    /**
     * Produces one request per stored device, in input order, with the same fixed fifth argument
     * that doConnectDevice passes. An empty list yields an empty list; a null list throws
     * NullPointerException.
     */
    private static List<BleConnectRequest> toConnectRequests(List<DbBindDevice> bindDevices) {
        List<BleConnectRequest> requests = new java.util.ArrayList<>();
        for (DbBindDevice device : bindDevices) {
            requests.add(new BleConnectRequest("", device.getMac(), device.getModel(), device.getFirmwareVersion(), 0,
                    device.getDeviceType(), device.getMajorDeviceClass(), device.getDeviceClass()));
        }
        return requests;
    }

    /**
     * 清除ble设备数据
     */
    public void clearDeviceDataAsync(String mac) {
        // The clear request is posted to the main thread, so it is sent after this method returns.
        RxUtils.runOnMain(()->{
            clearBleDeviceData(mac);
        });
    }

    private void clearBleDeviceData(String mac) {
        Logger.debug(TAG, "clearBleDeviceData() called with: mac = [" + mac + "]");
        BleClearDataRequest request = new BleClearDataRequest(mac);
        bleRequestSender.clearDeviceData(request);
    }

    public interface ConnectStateListener {
        void onDeviceConnectionStateChange(BleConnectResponse response);
    }

    public void registerCommunicateListener(XtcBleCommunicateListener listener) {
        // Registration is posted to the main thread; the listener receives nothing until that task
        // has run.
        RxUtils.runOnMain(() -> {
            doRegisterCommunicateListener(listener);
        });
    }

    private void doRegisterCommunicateListener(XtcBleCommunicateListener listener) {
        Logger.info(TAG, "registerCommunicateListener...");
        bleRequestSender.registerCommunicateListener(listener);
    }


    public void unregisterCommunicateListener(XtcBleCommunicateListener bleCommunicateListener) {
        Logger.info(TAG, "unregisterCommunicateListener...");
        bleRequestSender.unregisterCommunicateListener(bleCommunicateListener);
    }

    /**
     * 获取连接设备列表并通知监听者
     */
    public void syncConnectDeviceList() {
        // The success callback runs on a pooled thread, and the result is cast unchecked to a list
        // of connect responses.
        bleRequestSender.getConnectedDevices().
                addOnSuccessListener(Executors.newCachedThreadPool(),new Task2.OnSuccessListener(){
                    @Override
                    public void onSuccess(final Object o) {
                        handleConnectDeviceList((List<BleConnectResponse>) o);
                    }

                    public void handleConnectDeviceList(List<BleConnectResponse> list) {
                        Logger.debug(TAG, "getConnectDeviceList onSuccess: ");
                        // With no list listeners registered, the fetched list is dropped after the
                        // log line.
                        if (CollectionUtils3.isEmpty(connectDeviceListeners)) {
                            return;
                        }
                        Logger.info(TAG, "connectDeviceListInterfaces size = " + connectDeviceListeners.size());
                        notifyConnectDeviceList(list);
                    }
                });
    }

    /**
     * 获取连接设备列表
     * @param listener
     */
    public void getConnectDeviceList(Task2.OnSuccessListener<List<BleConnectResponse>> listener) {
        // The caller's listener runs on a pooled thread, not the main thread, so UI work inside it
        // must be posted back.
        bleRequestSender.getConnectedDevices().addOnSuccessListener(Executors.newCachedThreadPool(),listener);
    }


    /**
     * 同步所有绑定了的iot设备
     * @param context
     */
    public void syncBindDevices(Context context) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Reads every stored bind record inside the posted task on the main thread; an
                // empty or null result ends the task.
                List<DbBindDevice> bindDevices = BindDeviceDao.getInstance(context.getApplicationContext()).queryAll();
                if (CollectionUtils3.isEmpty(bindDevices)) {
                    return;
                }

                for (DbBindDevice bindDevice : bindDevices) {
                    // Records missing a MAC or a model are skipped. Each remaining record becomes
                    // a connect through connectDevice, which posts again, so it also joins
                    // connectingMacs.
                    if (TextUtils.isEmpty(bindDevice.getMac()) || TextUtils.isEmpty(bindDevice.getModel())) {
                        continue;
                    }

                    XtcBleDeviceEntity bleDeviceEntity = new XtcBleDeviceEntity();
                    bleDeviceEntity.setMacAddress(bindDevice.getMac());
                    bleDeviceEntity.setDeviceModel(bindDevice.getModel());
                    bleDeviceEntity.setFirmwareVersion(bindDevice.getFirmwareVersion());
                    bleDeviceEntity.setDeviceType(bindDevice.getDeviceType());
                    bleDeviceEntity.setMajorDeviceClass(bindDevice.getMajorDeviceClass());
                    bleDeviceEntity.setDeviceClass(bindDevice.getDeviceClass());

                    connectDevice(bleDeviceEntity);
                }
            }
        });
    }

    public interface ConnectDeviceListener {
        void getConnectDeviceList(List<BleConnectResponse> deviceConfigs);
    }


    /**
     * 请求更新iot设备信息
     * @param bindDevices
     */
    public void requestUpdateCategoryConfig(final List<DbBindDevice> bindDevices) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG,"requestUpdateCategoryConfig");
                // The list is converted when the posted task runs, so bindDevices is read after
                // this method returns. The caller should not change it until then; the two methods
                // below follow the same rule.
                List<BleConnectRequest> list = DeviceConvert.convertToBleRequests(bindDevices);
                bleRequestSender.requestUpdateCategoryConfig(list);
            }
        });
    }

    /**
     * 上报所有的iot设备数据
     * @param bindDevices
     */
    public void requestUploadDeviceData(final List<DbBindDevice> bindDevices) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG,"requestUploadDeviceData");
                List<BleConnectRequest> list = DeviceConvert.convertToBleRequests(bindDevices);
                bleRequestSender.requestUploadDeviceData(list);
            }
        });
    }

    /**
     * 批量同步并断开iot设备的连接
     * @param bindDevices
     */
    public void syncAndDisconnectAlarmForBatch(List<DbBindDevice> bindDevices) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG,"syncAndDisconnectAlarmForBatch");
                List<BleConnectRequest> list = DeviceConvert.convertToBleRequests(bindDevices);
                bleRequestSender.createSyncAndDisconnectAlarmForBatch(list);
            }
        });
    }
}
