/*
 * Tracks a Bluetooth headset's classic (HFP/A2DP) and BLE links and reports each change to one
 * ConnectStateListener and its battery level to one BatteryLevelListener. A classic connection
 * comes in through onProfileStateChanged, onPairResult or recoverConnection and reaches
 * onHeadsetConnected, which records connectedDevice and starts a GATT connection. The shared GATT
 * callback then reports back through the listener set in the constructor, which records bleDevice.
 * connect sets pendingDevice and arms a 20-second timeout, and a CONNECTED or CONNECT_FAILED
 * notification for that device clears both. Listener calls are made on the main thread.
 */
package com.brirevan.headset.protocol;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.i3launcher.BlueUtil;
import com.brirevan.i3launcher.HeadsetDataService;
import com.brirevan.i3launcher.HeadsetGattCallback;
import com.brirevan.i3launcher.HeadsetScanner;
import com.brirevan.i3launcher.HeadsetUtils;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Action1;
import rx.Subscription;
import com.brirevan.ultraframework.bluetooth.BluetoothDeviceEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class HeadsetConnectManager {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = "HeadsetConnectManager";

    /**
     * 已连接(BLE未连接)
     */
    public static final int CONNECTED = 0x0;

    /**
     * 连接中
     */
    public static final int CONNECTING = 0x1;

    /**
     * 连接失败
     */
    public static final int CONNECT_FAILED = 0x2;

    /**
     * 未连接
     */
    public static final int DISCONNECTED = 0x3;

    /**
     * BLE已连接
     */
    public static final int BLE_CONNECTED = 0x06;

    /**
     * BLE连接失败
     */
    public static final int BLE_CONNECT_FAILED = 0x07;

    /**
     * BLE未连接
     */
    public static final int BLE_DISCONNECTED = 0x08;


    /**
     * Passed only by release, and delivered as onBluetoothClosed.
     */
    public static final int BT_CLOSED = 0x09;

    /**
     * Holds the single instance so that getInstance can publish it with compare-and-set, without
     * locking.
     */
    private static final AtomicReference<HeadsetConnectManager> INSTANCE = new AtomicReference<>();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Devices whose last reported profile state was CONNECTING; getDeviceList returns this same
     * list, not a copy.
     */
    private List<BluetoothDevice> deviceList;
    /**
     * Set asynchronously when the profile proxy connects, so it is null until then and
     * connectProfile skips it.
     */
    private BluetoothHeadset headset;
    private BluetoothA2dp a2dp;

    /**
     * The device whose classic profile is connected; volatile because GATT and profile callbacks
     * may write it from threads other than the readers.
     */
    private volatile BluetoothDevice connectedDevice;
    /**
     * Set only once GATT services are ready, so a device can be in connectedDevice while this is
     * still null.
     */
    private volatile BluetoothDevice bleDevice;
    private volatile BluetoothGatt bluetoothGatt;

    private HeadsetGattCallback.GattListener bleListener;

    private Context context;
    /**
     * The device from the last connect call; CONNECTING and CONNECT_FAILED profile events are
     * reported only for it.
     */
    private BluetoothDevice pendingDevice;
    private IHeadset.ConnectStateListener connectListener;
    private IHeadset.BatteryLevelListener batteryListener;
    private int batteryLevel;
    /**
     * Cached copy of the persisted flag; null means it has not been read yet.
     */
    private Boolean headsetEnabled;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothProfile.ServiceListener headsetListener;
    private BluetoothProfile.ServiceListener a2dpListener;
    private Subscription connectSubscription;

    /**
     * Fires 20 seconds after connect if no CONNECTED or CONNECT_FAILED for pendingDevice has
     * removed it first.
     */
    Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyConnectState(CONNECT_FAILED, pendingDevice);
        }
    };

    /**
     * Stores the application context so the singleton keeps no Activity alive. The HEADSET and
     * A2DP proxies arrive later through the listeners, and their onServiceDisconnected callbacks
     * only log, so each field keeps its last proxy.
     */
    private HeadsetConnectManager(Context context) {
        this.context = context.getApplicationContext();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceList = new ArrayList<>();
        headsetListener = new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    Logger.info(TAG, "HEADSET onServiceConnected " + profile);
                    headset = (BluetoothHeadset) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    Logger.info(TAG, "HEADSET onServiceDisconnected " + profile);
                }
            }
        };
        bluetoothAdapter.getProfileProxy(this.context, headsetListener, BluetoothProfile.HEADSET);

        a2dpListener = new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    Logger.info(TAG, "A2DP onServiceConnected " + profile);
                    a2dp = (BluetoothA2dp) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.A2DP) {
                    Logger.info(TAG, "A2DP onServiceDisconnected " + profile);
                }
            }
        };
        bluetoothAdapter.getProfileProxy(this.context, a2dpListener, BluetoothProfile.A2DP);

        // Replaces the listener on the shared GATT callback singleton; bleListener is a second,
        // optional listener that this one forwards to.
        HeadsetGattCallback.getInstance(this.context).setHeadsetListener(new HeadsetGattCallback.GattListener() {

            @Override
            public void onServicesReady(BluetoothDevice device, BluetoothGatt gatt, BluetoothGattService service) {
                HeadsetGattCallback.getInstance(context).resetRetries();
                if (null != bleListener) {
                    bleListener.onServicesReady(device, gatt, service);
                }

                // Asks for a 512-byte MTU; the result is only logged and does not block the steps
                // that follow.
                boolean result = gatt.requestMtu(512);
                Logger.info(TAG, "requestMtu result:" + result);
                bleDevice = device;

                // The 800 ms delay lets the MTU exchange run first. The equals check drops the
                // success report if onDisconnected or onBondFailed cleared bleDevice in the
                // meantime, or if services became ready on another device.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (device.equals(bleDevice)) {
                            Logger.info(TAG, device.getAddress() + " ble 连接成功");
                            HeadsetDataService.getInstance().writeStringValue("V1.0");
                            notifyConnectState(BLE_CONNECTED, device);
                        }
                    }
                }, 800L);
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
                // Events for a device other than the current BLE one are ignored, so a stale GATT
                // can't clear the current state.
                if (device.equals(bleDevice)) {
                    bleDevice = null;
                    Logger.info(TAG, device.getAddress() + " ble 断开连接");
                    if (null != bleListener) {
                        bleListener.onDisconnected(device);
                    }
                    notifyConnectState(BLE_DISCONNECTED, device);
                }
            }

            @Override
            public void onBondFailed(BluetoothDevice device) {
                // When the failing device is the current BLE device, the existing link counts as
                // dropped (BLE_DISCONNECTED); for any other device, the attempt counts as failed.
                if (device.equals(bleDevice)) {
                    bleDevice = null;
                    Logger.info(TAG, device.getAddress() + " ble 连接中断");
                    notifyConnectState(BLE_DISCONNECTED, device);
                } else {
                    Logger.info(TAG, device.getAddress() + " ble 最终连接失败");
                    notifyConnectState(BLE_CONNECT_FAILED, device);
                }
            }

            @Override
            public void onConnected(BluetoothDevice device) {
                // Restarts the GATT connection through reconnectBle, which keeps the retry count,
                // but only for the device whose classic profile is connected.
                if (connectedDevice != null && connectedDevice.equals(device)) {
                    Logger.info(TAG, device.getAddress() + "ble 连接失败，重试连接");
                    reconnectBle(device);
                }
            }
        });
        // Reads and caches the persisted enabled flag once at construction.
        isHeadsetEnabled();
    }

    /**
     * Loops until it reads a published instance or wins the compare-and-set with its own, so every
     * caller gets the same object. A constructed instance that loses the race is discarded.
     */
    public static HeadsetConnectManager getInstance(Context context) {
        HeadsetConnectManager headsetConnectManager;
        do {
            headsetConnectManager = INSTANCE.get();
            if (null != headsetConnectManager) {
                return headsetConnectManager;
            }
            headsetConnectManager = new HeadsetConnectManager(context);
        } while (!INSTANCE.compareAndSet(null, headsetConnectManager));
        return headsetConnectManager;
    }

    /**
     * 根据系统的BT连接状态恢复耳机连接状态
     */
    public void recoverConnection() {
        // Rebuilds state from devices the system already reports as connected, such as after a
        // restart; each matching device goes through the same path as a live connection.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            if (TextUtils.isEmpty(device.getAddress())) {
                continue;
            }

            if (!BluetoothDeviceEx.isConnect(device)) {
                continue;
            }
            //只处理支持的耳机
            if (!isSupportedDevice(device)) {
                Logger.info(TAG, device.getAddress() + " Recover 非星辰的耳机连接状态变化，不处理");
                continue;
            }
            onHeadsetConnected(device);
        }
    }

    public void setBleListener(HeadsetGattCallback.GattListener bleListener) {
        this.bleListener = bleListener;
    }

    /**
     * @param profileState    0 未连接，1 连接中，2 connected
     * @param previousState   之前的状态
     * @param bluetoothDevice 不支持的设备会被过滤掉
     */
    public void onProfileStateChanged(int profileState, int previousState, BluetoothDevice bluetoothDevice) {
        if (!isSupportedDevice(bluetoothDevice)) {
            Logger.info(TAG, bluetoothDevice.getAddress() + " 非星辰的耳机连接状态变化，不处理");
            return;
        }
        if (profileState == BluetoothProfile.STATE_CONNECTING) {
            // List.add accepts duplicates and remove drops only the first match, so two CONNECTING
            // reports for one device leave one entry after a later state.
            deviceList.add(bluetoothDevice);
        } else {
            deviceList.remove(bluetoothDevice);
        }

        int status;

        if (profileState == BluetoothProfile.STATE_CONNECTED) {
            status = CONNECTED;
        } else if (previousState == BluetoothProfile.STATE_CONNECTING && profileState == BluetoothProfile.STATE_DISCONNECTED) {
            status = CONNECT_FAILED;
        } else if ((previousState == BluetoothProfile.STATE_CONNECTED || previousState == BluetoothProfile.STATE_DISCONNECTING) && profileState == BluetoothProfile.STATE_DISCONNECTED) {
            status = DISCONNECTED;
        } else if (profileState == BluetoothProfile.STATE_CONNECTING) {
            status = CONNECTING;
        } else {
            status = DISCONNECTED;
        }

        if (status == CONNECTED) {
            onHeadsetConnected(bluetoothDevice);
        } else if (status == DISCONNECTED) {
            onHeadsetDisconnected(bluetoothDevice);
        } else if (status == CONNECT_FAILED) {
            // CONNECT_FAILED and CONNECTING are reported only for a connection started through
            // connect; other devices change no state here.
            if (bluetoothDevice.equals(pendingDevice)) {
                notifyConnectState(status, bluetoothDevice);
            }
        } else if (status == CONNECTING) {
            if (bluetoothDevice.equals(pendingDevice)) {
                notifyConnectState(status, bluetoothDevice);
            }
        }
    }

    /**
     * Resets the cached battery to -1 until a new value arrives. It notifies CONNECTED before
     * starting BLE, so that the pending timeout is cleared and the first-connection flag is set
     * first.
     */
    public void onHeadsetConnected(BluetoothDevice device) {
        HeadsetScanner.getInstance(context).markConnectedInSession(device);
        connectedDevice = device;
        batteryLevel = -1;
        saveHeadsetEnabled();
        Logger.info(TAG, device.getAddress() + " headset 已连接");
        notifyConnectState(CONNECTED, device);
        if (!isBleConnectedTo(device)) {
            Logger.info(TAG, device.getAddress() + " 当前耳机ble未连接,直连ble");
            connectBle(device);
        }
    }

    /**
     * The classic link and the BLE link are checked separately, so a GATT left open for this
     * device is torn down even when it is not connectedDevice.
     */
    private void onHeadsetDisconnected(BluetoothDevice device) {
        if (connectedDevice != null && connectedDevice.equals(device)) {
            connectedDevice = null;
            batteryLevel = -1;
            notifyConnectState(DISCONNECTED, device);
        }
        if (isBleConnectedTo(device)) {
            HeadsetGattCallback.getInstance(context).exhaustRetries();
            disconnectGatt();
        }
    }

    /**
     * A successful pairing connects only the HEADSET proxy here, whereas connect on an
     * already-bonded device also connects A2DP.
     */
    public void onPairResult(boolean success, BluetoothDevice device) {
        if (!isSupportedDevice(device)) {
            return;//只处理指定品牌耳机配对
        }
        if (!device.equals(pendingDevice)) {
            return;//可能不是通过sdk发起的配对
        }
        if (success) {
            connectProfile(headset, device);
        } else {
            Logger.info(TAG, device.getAddress() + "配对失败");
            notifyConnectState(CONNECT_FAILED, device);
        }
    }

    private boolean isSupportedDevice(BluetoothDevice device) {
        return HeadsetUtils.isXtcHeadset(context, device.getAddress());
    }

    /**
     * The key is the prefix plus the address with its colons stripped, so one persisted flag
     * exists per device, and it survives restarts.
     */
    private boolean isConnectedBefore(BluetoothDevice device) {
        return SystemProperties.getBoolean("persist.sys.b" + device.getAddress().replace(":", ""), false);
    }

    public void setConnectedBefore(BluetoothDevice device, boolean connectedBefore) {
        SystemProperties.setBoolean("persist.sys.b" + device.getAddress().replace(":", ""), connectedBefore);
    }

    /**
     * Writes the property only on the first transition to true, which avoids a write on every
     * connection; nothing here sets it back to false.
     */
    public void saveHeadsetEnabled() {
        if (headsetEnabled == null || !headsetEnabled) {
            headsetEnabled = true;
            SystemProperties.setBoolean("persist.sys.headset", headsetEnabled);
        }
    }

    public boolean isHeadsetEnabled() {
        if (headsetEnabled == null) {
            headsetEnabled = SystemProperties.getBoolean("persist.sys.headset", false);
        }
        return headsetEnabled;
    }

    /**
     * 连接ble
     */
    public void connectGatt(final BluetoothDevice device, final boolean clearFirst) {
        disconnectGatt();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != bluetoothGatt) {
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
        }, 100);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clearFirst)
                    HeadsetGattCallback.getInstance(context).resetRetries();
                if (null != bluetoothGatt) {
                    bluetoothGatt.close();
                }
                bluetoothGatt = device.connectGatt(context, false, HeadsetGattCallback.getInstance(context), BluetoothDevice.TRANSPORT_LE);
            }
        }, 300);
    }

    public void connectBle(BluetoothDevice device) {
        connectGatt(device, true);
    }

    public void reconnectBle(BluetoothDevice device) {
        connectGatt(device, false);
    }

    /**
     * 连接bt profile
     */
    private void connectProfile(BluetoothProfile profile, BluetoothDevice bluetoothDevice) {
        if ((profile != null) && (bluetoothDevice != null)) {
            String profileName = profile.getClass().getSimpleName();
            Logger.info(TAG, bluetoothDevice.getAddress() + " 开始连接 " + profileName);
            try {
                Method connect = profile.getClass().getMethod("connect", BluetoothDevice.class);
                connect.setAccessible(true);
                if (bluetoothAdapter.isEnabled()) {
                    connect.invoke(profile, bluetoothDevice);
                }
            } catch (Exception e) {
                Logger.error(TAG, "连接" + profileName + " 异常", e);
            }
        }
    }

    /**
     * 连接bt profile(hfp+a2dp)，未配对时先配对
     */
    public void connect(BluetoothDevice device) {
        pendingDevice = device;
        mainHandler.removeCallbacks(connectTimeoutTask);
        mainHandler.postDelayed(connectTimeoutTask, 20 * 1000);
        if (!bluetoothAdapter.isEnabled()) {
            // 无法连接时，释放超时任务
            notifyConnectState(CONNECT_FAILED, device);
            return;
        }
        if (device.equals(connectedDevice)) {
            notifyConnectState(CONNECTED, device);
            return;
        }
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices != null && bondedDevices.contains(device)) {
            connectProfiles(device);
        } else {
            pairDevice(device);
        }
    }

    public void connectProfiles(BluetoothDevice device) {
        connectProfile(headset, device);
        connectProfile(a2dp, device);
    }

    public void pairDevice(final BluetoothDevice device) {
        boolean result = false;
        if (bluetoothAdapter.isEnabled()) {
            try {
                Logger.info(TAG, device.getAddress() + " 开始配对...");
                result = device.createBond();
                Logger.info(TAG, "createBond result:" + result);
            } catch (Exception e) {
                Logger.error(TAG, "createBond 异常", e);
            }
        } else {
            Logger.error(TAG, "createBond fail , bt is not ON");
        }
        // When the bond can't be started (adapter off, createBond false or an exception),
        // CONNECT_FAILED is reported after 2 seconds instead of at once. Any notifyConnectState
        // before that cancels the timer, because it unsubscribes connectSubscription.
        if (!result) {
            if (connectSubscription != null) {
                connectSubscription.unsubscribe();
            }
            connectSubscription = Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // Observable.timer emits one Long, so the cast holds.
                    onTimeout((Long) o);
                }

                public void onTimeout(Long aLong) {
                    notifyConnectState(CONNECT_FAILED, device);
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onError((Throwable) o);
                }

                public void onError(Throwable t) {
                    Logger.error(TAG, "createBond()", t);
                }
            });
        }
    }

    /**
     * Only disconnects; closing the GATT object is left to connectGatt's delayed steps.
     */
    private void disconnectGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void setConnectListener(IHeadset.ConnectStateListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setBatteryLevelChangeListener(IHeadset.BatteryLevelListener batteryListener) {
        this.batteryListener = batteryListener;
    }

    private boolean isBleConnectedTo(BluetoothDevice device) {
        return bleDevice != null && bleDevice.equals(device);
    }

    /**
     * 已连接bt,表示<b>BLE可能未连接</b>
     */
    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public List<BluetoothDevice> getDeviceList() {
        return deviceList;
    }

    /**
     * @return true表示耳机bt已连接上
     */
    public boolean isHeadsetConnected() {
        return null != connectedDevice;
    }

    public boolean isBleConnected() {
        return null != bleDevice;
    }

    /**
     * Returns this class's CONNECTED (0) or DISCONNECTED (3), which differ from IHeadset's
     * constants of the same names.
     */
    public int getConnectState() {
        return (isHeadsetConnected()) ? CONNECTED : DISCONNECTED;
    }

    /**
     * Returns the classic CONNECTED or DISCONNECTED values, not the BLE_ constants.
     */
    public int getBleConnectState() {
        return isBleConnected() ? CONNECTED : DISCONNECTED;
    }

    /**
     * Returns -1 when no headset is connected. Below Android O it returns the value cached by
     * notifyBatteryLevel, which is -1 until the first report; from O on, it asks BlueUtil about
     * the device directly.
     */
    public int getBatteryLevel() {
        if (connectedDevice == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return batteryLevel;
        }
        return BlueUtil.getBatteryLevel(connectedDevice);
    }

    /**
     * 连接状态变化通知
     *
     * @param state  连接状态
     * @param device 设备
     */
    public void notifyConnectState(@ConnectStatus final int state, final BluetoothDevice device) {
        if (null != connectSubscription) {
            connectSubscription.unsubscribe();
            connectSubscription = null;
        }

        // A null device stops here, after the pairing timer is cancelled; release therefore
        // reports no BT_CLOSED when nothing is pending.
        if (device == null) {
            return;
        }

        if (state == CONNECT_FAILED || state == CONNECTED) {
            if (device.equals(pendingDevice)) {
                mainHandler.removeCallbacks(connectTimeoutTask);
                pendingDevice = null;
            }
        }

        if (state == CONNECTED) {
            final boolean connectedBefore = isConnectedBefore(device);
            if (!connectedBefore) {
                Logger.info(TAG, device.getAddress() + " 标记此设备已连接过");
                setConnectedBefore(device, true);
            }
            if (connectListener != null) {
                Logger.info(TAG, device.getAddress() + " onConnected :,onceConnected:" + connectedBefore);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        connectListener.onConnected2(device, !connectedBefore);
                    }
                });
            }
        }
        if (connectListener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case DISCONNECTED:
                        Logger.info(TAG, device.getAddress() + " onDisconnected");
                        connectListener.onDisconnected2(device);
                        break;
                    case CONNECTING:
                        Logger.info(TAG, device.getAddress() + " onConnecting");
                        connectListener.onConnecting2(device);
                        break;
                    case CONNECT_FAILED:
                        Logger.info(TAG, device.getAddress() + " onConnectFail");
                        connectListener.onConnectFailed(device);
                        break;

                    case BLE_CONNECTED:
                        Logger.info(TAG, device.getAddress() + " onBleConnected");
                        connectListener.onBleConnected2(device, "");
                        break;
                    case BLE_CONNECT_FAILED:
                        Logger.info(TAG, device.getAddress() + " onBleConnectFail");
                        connectListener.onBleConnectFailed(device);
                        break;
                    case BLE_DISCONNECTED:
                        Logger.info(TAG, device.getAddress() + " onBleDisconnected");
                        connectListener.onBleDisconnected(device);
                        break;

                    case BT_CLOSED:
                        Logger.info(TAG, "onBtClose");
                        connectListener.onBluetoothClosed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 电量变化通知
     *
     * @param value  电量
     * @param device 设备
     */
    public void notifyBatteryLevel(final int value, final BluetoothDevice device) {
        // Reports from a device other than the connected one are dropped, and batteryLevel stays
        // as it was.
        if (!device.equals(connectedDevice)) {
            return;
        }
        batteryLevel = value;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (batteryListener != null) {
                    Logger.info(TAG, device.getAddress() + " onBatteryLevelChanged:" + value);
                    batteryListener.onBatteryLevelChanged(device, value);
                }
            }
        });
    }

    /**
     * Clears the tracked devices and GATT reference without closing the GATT or notifying
     * listeners.
     */
    public void resetState() {
        connectedDevice = null;
        bleDevice = null;
        bluetoothGatt = null;
    }

    /**
     * Sends BT_CLOSED for the pending device, then forgets it together with the connecting list.
     */
    public void release() {
        notifyConnectState(BT_CLOSED, pendingDevice);
        deviceList.clear();
        pendingDevice = null;
    }

    /**
     * Runs inline when already on the main thread, so listeners keep the order of the calls that
     * produced them; from any other thread the task is posted.
     */
    private void runOnMainThread(Runnable task) {
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Source-retained marker on notifyConnectState's parameter; it lists no values and does not
     * limit what can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectStatus {
    }
}
