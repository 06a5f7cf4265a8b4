/*
 * Finds nearby headsets over BLE and reports them to a found listener on the main thread.
 * startScan runs up to twelve rounds, ten seconds apart, and stopRoundTask ends each round's scan
 * after eight seconds. Every result passes the checks in isIgnoredDevice before recordDevice
 * decides whether to notify. seenDevices maps each address to its last advertised device id, or to
 * CONNECTED_IN_SESSION after markConnectedInSession, so a known headset is reported again only
 * when its id changes. beginPowerOnWindow clears that map and for three seconds hides the last
 * connected bonded device; release stops scanning and resets this state.
 */
package com.brirevan.i3launcher;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.headset.protocol.HeadsetConnectManager;
import com.brirevan.headset.protocol.IHeadset;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

public class HeadsetScanner {
    private static final String TAG="HeadsetScanner";
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    private BluetoothLeScanner bleScanner;
    private ScanCallback scanCallback;
    private boolean scanning;
    private Subscription scanSubscription;
    private IHeadset.FoundListener foundListener;
    private Handler mainHandler;
    private List<ScanFilter> scanFilters;
    private HeadsetConnectManager connectManager;
    private ScanSettings scanSettings;
    public static final int SCAN_TIMEOUT_SECONDS =  8;//ble扫描超时时间
    public static final int SCAN_MODE_LOW_LATENCY = 2;
    public static final int SCAN_LOOP_COUNT = 12;//扫描循环次数
    /**
     * Both count only results that pass isValidScanResult, including ones later ignored as
     * connected. startScan resets them, and they feed the average logged when the loop completes.
     */
    int foundCount ;
    int rssiSum = 0;
    /**
     * Maps each address to its latest CachedDevice, whose rssi field carries the device id as
     * text, with "-2" meaning the device has connected this session.
     */
    private volatile HashMap<String,CachedDevice> seenDevices;//本次开关机扫描期间已扫描且回调过的设备.
    public static final int CONNECTED_IN_SESSION = -2;//本次开关机周期内已经连接过此MAC的设备.
    public static final int NO_SERVICE_DATA = -1;//扫描到的设备没有ScanService数据
    private boolean justPoweredOn;//是否处于刚开机的时间窗口
    private static final AtomicReference<HeadsetScanner> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free singleton: a thread that loses the compareAndSet race drops its new instance and
     * returns the winner on the next pass.
     */
    public static HeadsetScanner getInstance(Context context) {
        HeadsetScanner instance;
        for (; ; ) {
            instance = INSTANCE.get();
            if (instance != null)
                return instance;
            instance = new HeadsetScanner(context);
            if (INSTANCE.compareAndSet(null, instance))
                return instance;
        }
    }

    private HeadsetScanner(Context context){
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Logger.info(TAG,"HeadsetScanner bluetoothLeScanner:" + bleScanner);
        seenDevices = new HashMap<>();
        scanFilters = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        }
    }


    public void startScan(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Logger.info(TAG, "startScan");
        if (!bluetoothAdapter.isEnabled()){
            Logger.warning(TAG,"蓝牙未开启，无法扫描ble");
            return;
        }
        // Fetched only once Bluetooth is on, because the adapter gives no LE scanner while it is
        // off.
        if (bleScanner == null){
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        scanning = true;
        foundCount = 0;
        rssiSum = 0;
        // Must run before scanCallback is replaced, since stopScan stops the scan registered with
        // the current callback. It also cancels any earlier round loop and pending stop task.
        stopScanLoop();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // scanning becomes false only in release, so results that arrive after release are
                // dropped.
                if (!scanning) return;
                BluetoothDevice device = result.getDevice();
                if (isIgnoredDevice(result ,device)) return;
                recordDevice(device ,result);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Logger.info(TAG, "onScanFailed:"+errorCode);
            }
        };
        // interval emits 0 at once and then every ten seconds, and take(12) completes after the
        // twelfth value at 110 s. onCompleted therefore runs while that last round is still
        // scanning; stopRoundTask ends it eight seconds later.
        scanSubscription = Observable.interval(0 ,10 , TimeUnit.SECONDS).take(SCAN_LOOP_COUNT).map(new Func1() {
            @Override
            public Object call(Object o) {
                return startScanRound((Long) o);
            }

            public Object startScanRound(Long l) {
                if (bluetoothAdapter.isEnabled()){
                    Logger.info(TAG, "开始新一轮ble 扫描...");
                    bleScanner.startScan(scanFilters,scanSettings,scanCallback);
                    // Removing before posting keeps one pending stop at a time. Stopping at eight
                    // seconds leaves a two-second gap before the next round restarts the same
                    // callback.
                    mainHandler.removeCallbacks(stopRoundTask);
                    mainHandler.postDelayed(stopRoundTask, SCAN_TIMEOUT_SECONDS * 1000L);
                }
                return l;
            }
        }).subscribe(new Subscriber<Object>() {

            @Override
            public void onNext(Object o) {
                // The round's scan runs on; stopRoundTask stops it after SCAN_TIMEOUT_SECONDS.
            }

            @Override
            public void onCompleted() {
                Logger.error(TAG,"循环扫描完成");
                if (foundCount > 0){
                    // Integer division truncates toward zero: results of -50, -55 and -58 sum to
                    // -163 and log as -54.
                    Logger.error(TAG,"平均Rssi:" + rssiSum/foundCount);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG,"扫描失败",e);
                stopScan();
            }
        });
    }
    /**
     * 根据条件判断扫描到的设备是否忽略.
     */
    private boolean isIgnoredDevice(ScanResult result, BluetoothDevice device) {
        // Checks run in this order: validity, then the classic-connected device, then, for bonded
        // devices only, the last connected device during the power-on window and devices already
        // in the connect manager's list.
        if (!isValidScanResult(result)) return true;//校验不通过则忽略
        //计算一下rssi总和和设备数之后,用于计算平均信号强度
        foundCount++;
        Logger.warning(TAG,"发现符合条件的设备: address : " + device.getAddress() + ", rssi : " + result.getRssi());
        rssiSum += result.getRssi();
        if (device.equals(getConnectManager().getConnectedDevice())){
            Logger.info(TAG, "扫描的耳机已连接经典蓝牙");
            return true;
        }
        if (bluetoothAdapter.getBondedDevices().contains(device)) {
            String lastAddress = SystemProperties.get("persist.sys.last.device","");
            // The property holds the address without colons, so AA:BB:CC:DD:EE:FF is compared as
            // AABBCCDDEEFF.
            if (justPoweredOn && lastAddress.equals(device.getAddress().replace(":",""))){
                Logger.info(TAG,"处于刚开机的时间且是最后一个连接设备");
                return true;
            }
            if (getConnectManager().getDeviceList().contains(device)) {
                Logger.info(TAG, "扫描的耳机正在连接");
                return true;
            }
        }
        return false;
    }
    public HeadsetConnectManager getConnectManager() {
        if (connectManager == null)connectManager = HeadsetConnectManager.getInstance(context);
        return connectManager;
    }
    /**
     * 记录扫描到的设备.
     */
    private void recordDevice(BluetoothDevice device ,ScanResult result){
        // Results reaching here have already passed isValidScanResult, so this id is never
        // negative, and a stored "-2" can only come from markConnectedInSession.
        int deviceId = parseDeviceId(result);//解析获取deviceId
        CachedDevice cachedDevice = new CachedDevice(device.getAddress(),String.valueOf(deviceId));
        if (bluetoothAdapter.isEnabled()){
            // A first sighting notifies. An entry marked as connected this session is silently
            // replaced by the current id. A known address notifies only when its id differs.
            // Example: id 258 notifies, 258 again stays silent, 259 notifies. Nothing is recorded
            // while Bluetooth is off.
            if (seenDevices.containsKey(cachedDevice.getAddress())){//本周期内扫描过
                String connectedIdOfSameMac = seenDevices.get(cachedDevice.getAddress()).getRssi();
                if (String.valueOf(CONNECTED_IN_SESSION).equals(connectedIdOfSameMac)){//本次开启后已经连接过
                    Logger.info(TAG, cachedDevice.getAddress() + "本次蓝牙开启期间已连接过");
                    seenDevices.put(cachedDevice.getAddress(),cachedDevice);
                    return;
                }else {
                    Logger.info(TAG, cachedDevice.getAddress() + "本次蓝牙开启期间已扫描且回调过");
                    if (!connectedIdOfSameMac.equals(cachedDevice.getRssi())){//扫描过也回调了,但是耳机重新上电,允许再次回调
                        Logger.info(TAG, cachedDevice.getAddress() + "本次蓝牙开启期间已扫描且回调过，但耳机已重启，回调发现");
                        notifyDeviceFound(device);
                    }

                }
            }else {//本次开机后首次发现此耳机
                Logger.info(TAG,cachedDevice.getAddress() + "本次蓝牙开启期间首次发现此星河耳机");
                notifyDeviceFound(device);
            }
            seenDevices.put(cachedDevice.getAddress(),cachedDevice);//覆盖原值，一个用处是更新最新的deviceId
        }

    }
    public void notifyDeviceFound(BluetoothDevice device) {
        if (foundListener != null){
            Logger.info(TAG,device.getAddress() + " onDeviceFound");
            runOnMainThread(() -> foundListener.onDeviceFound(device));
        }

    }
    private boolean isValidScanResult(ScanResult result){
        String mac = result.getDevice().getAddress();
        // Checks, in order: HeadsetUtils accepts the address, a manufacturer id is present, RSSI
        // is at least MIN_RSSI, and on Android 8.0 or later the advertisement is connectable,
        // since isConnectable exists only from that level.
        if (!HeadsetUtils.isXtcHeadset(context, mac)) return false;
        if (parseDeviceId(result) < 0){
            Logger.info(TAG,"mac 地址符合，但是没有服务，  不是自己的耳机");
            return false;
        }
        if (result.getRssi() < HeadsetConstants.MIN_RSSI){
            Logger.warning(TAG, mac + ":设备信号强度不符合,rssi:" + result.getRssi());
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)return true;
        return result.isConnectable();
    }

    private void stopScan(){
        // Skipped when Bluetooth is off or no scan has been set up; an exception from the scanner
        // is logged, not thrown.
        if (bluetoothAdapter.isEnabled() && scanCallback != null){
            Logger.info(TAG, "stopScan");
            try {
                bleScanner.stopScan(scanCallback);
            } catch (Exception e) {
                Logger.info(TAG,"stopScan()",e);
            }
        }
    }
    public void stopScanLoop() {
        RxUtils.unsubscribeQuietly(scanSubscription);
        mainHandler.removeCallbacks(stopRoundTask);
        stopScan();
    }
    public void release() {
        stopScanLoop();//停止循环，停止扫描
        seenDevices.clear();
        scanning = false;
        justPoweredOn = false;
        mainHandler.removeCallbacks(resetPowerOnFlagTask);
    }
    public void beginPowerOnWindow() {
        // Clears seenDevices so every headset counts as first seen, and sets justPoweredOn for
        // 3000 ms; a second call cancels the earlier reset and restarts the window.
        seenDevices.clear();
        justPoweredOn = true;
        mainHandler.removeCallbacks(resetPowerOnFlagTask);
        mainHandler.postDelayed(resetPowerOnFlagTask, 3000);
    }

    Runnable resetPowerOnFlagTask = new Runnable() {
        @Override
        public void run() {
            justPoweredOn = false;
        }
    };

    Runnable stopRoundTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };
    public void setFoundListener(IHeadset.FoundListener foundListener) {
        this.foundListener = foundListener;
    }
    public int parseDeviceId(ScanResult result){
        int deviceId = NO_SERVICE_DATA;
        if (result.getScanRecord() != null && result.getScanRecord().getBytes() != null) {
            byte[] advData = result.getScanRecord().getBytes();
            Logger.info(TAG,"advData:" + ByteUtils.toHexString(advData));
            int index = 0;
            // Walks advertising structures laid out as length, type, then length-1 data bytes,
            // stepping by length + 1. It stops on a zero length or on a structure that would run
            // past the end.
            while (index < advData.length - 2) {// 至少有长度、类型和一个数据
                int len = advData[index];
                if (len == 0)break;
                if (index + len > advData.length - 1) break;
                byte type = advData[index + 1];
                // Type 0xFF is manufacturer-specific data, and only the first such structure is
                // read. Only a length of 3 (type plus two bytes) yields an id, read little-endian:
                // data 0x02 0x01 is reversed to 0x0102 = 258. Any other length leaves -1.
                if (type == (byte) 0xFF){// 找到厂商数据
                    if (len == 3){
                        byte[] deviceIdBytes = new byte[len - 1];
                        System.arraycopy(advData,index + 2,deviceIdBytes,0,deviceIdBytes.length);
                        deviceId = ByteUtils.bytesToInt(ByteUtils.reverseBytes(deviceIdBytes));
                        break;
                    }
                    break;
                }else {
                    index += len + 1;
                }
            }
        }
        return deviceId;
    }
    public void markConnectedInSession(BluetoothDevice device) {
        // Only an address not yet in the map gets the "-2" marker, so a headset already reported
        // keeps its id and is reported again once that id changes.
        if (!seenDevices.containsKey(device.getAddress())){//之前是没有扫描到此设备回调,或者是没有此地址
            CachedDevice connectedDevice = new CachedDevice(device.getAddress(),String.valueOf(HeadsetScanner.CONNECTED_IN_SESSION));
            seenDevices.put(device.getAddress(),connectedDevice);//标记本次连接设备MAC的特殊状态,连接成功过.
        }
    }

    private void runOnMainThread(Runnable runnable){
        // Runs the task inline when already on the main looper's thread, otherwise posts it there,
        // so the listener is called on the main thread either way.
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())){
            mainHandler.post(runnable);
        }else {
            runnable.run();
        }
    }
}
