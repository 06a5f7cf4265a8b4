/*
 * Runs a three-state Bluetooth policy (off, on, half on) as one shared instance.
 * openBluetoothSwitch and closeBluetoothSwitch run on the main thread, switch the adapter and scan
 * mode, broadcast the new state, and record it in the persist.sys.last.bt.state property. When the
 * system auto-close service is missing, they fall back to a delayed-close broadcast plus a local
 * 28-minute alarm. While on, a 2-minute detect alarm is armed. detectClassicBtConnection moves to
 * half on unless the classicConnected or inCall flags, which callers keep current, say otherwise.
 * The PolicyHelper check keyed by HALF_OPEN_WINDOW_MINUTES gates every half-on path.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.ultraframework.bluetooth.BluetoothAdapterEx;
import com.brirevan.ultraframework.bluetooth.BluetoothAutoCloseManager;
import com.brirevan.ultraframework.bluetooth.BluetoothDeviceEx;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class BluetoothPolicyManager {
    public static final String BLE_DISCONNECT_ACTION = "ACTION_BLE_DEVICE_ALL_DISCONNECT";
    public static final String DELAY_CLOSE_TIMES_ACTION = "com.brirevan.i3launcher.ACTION_DELAY_BLUETOOTH_CLOSE_TIMES";
    public static final String DETECT_CLASSIC_TIMER_ACTION = "com.brirevan.i3launcher.ACTION_DETECT_CLASSIC_TIMER";
    public static final String SETTING_IOT_BT_ON_ACTION = "com.brirevan.setting.ACTION_IOT_BT_ON";
    public static final String SETTING_IOT_BT_OFF_ACTION = "com.brirevan.setting.ACTION_IOT_BT_OFF";
    public static final String LAUNCHER_IOT_BT_ON_ACTION = "com.brirevan.i3launcher.ACTION_IOT_BT_ON";
    public static final String LAUNCHER_IOT_BT_OFF_ACTION = "com.brirevan.i3launcher.ACTION_IOT_BT_OFF";
    public static final String LAUNCHER_IOT_BT_HALF_ON_ACTION = "com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON";
    /**
     * Values written to persist.sys.last.bt.state; no method here writes NO_STATE.
     */
    public static final int NO_STATE = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_HALF_ON = 2;


    private static final String TAG = "BluetoothPolicyManager";

    /**
     * compareAndSet in getInstance ensures that only one instance is ever published here.
     */
    private static final AtomicReference<BluetoothPolicyManager> INSTANCE = new AtomicReference<>();
    /**
     * Passed as the key to PolicyHelper.isEnabled. When that check is false, open and close skip
     * the half-on handling, and setRefreshDetectClassicTimer arms nothing.
     */
    public static final int HALF_OPEN_WINDOW_MINUTES = 2880;


    private Context context;
    /**
     * A connected event or a connected bonded device sets this to true, and only a disconnected
     * event clears it. While it is true, the detect alarm is not re-armed and
     * detectClassicBtConnection does not force half on.
     */
    private boolean classicConnected = false;
    private boolean inCall = false;
    BluetoothAdapter adapter;
    /**
     * Starts at 20, which is BluetoothAdapter.SCAN_MODE_NONE. The detect timer therefore stays
     * unarmed until setScanMode reports SCAN_MODE_CONNECTABLE_DISCOVERABLE.
     */
    private int scanMode = 20;

    /**
     * When airplane mode turns on while the recorded state is on or half on, the detect alarm is
     * cancelled and the state is recorded as off.
     */
    private final SignalHelper.MobileStateCallback mobileStateCallback = new SignalHelper.MobileStateCallback() {
        @Override
        public void onMobileStateChange(SignalHelper.MobileState mobileState) {
            int lastBtState = SystemProperties.getInt("persist.sys.last.bt.state", STATE_OFF);
            if (mobileState.airplaneMode && lastBtState != STATE_OFF) {
                cancelDetectClassicBtConnectionTimer();
                SystemProperties.setInt("persist.sys.last.bt.state", STATE_OFF);
            }
        }
    };

    private BluetoothPolicyManager(Context context, BluetoothAdapter adapter) {
        // Keeps the application context, because this instance lives for the whole process.
        this.context = context.getApplicationContext();
        this.adapter = adapter;
        SignalHelper.getInstance(this.context).setMobileStateCallback(mobileStateCallback);
    }


    public static BluetoothPolicyManager getInstance(Context context, BluetoothAdapter adapter) {
        // Lazy setup without locks. If no instance is set, one is built and published with
        // compareAndSet; if another thread published first, the loop returns that instance
        // instead. The arguments are ignored once an instance exists.
        while (true) {
            BluetoothPolicyManager bluetoothPolicyManager = INSTANCE.get();
            if (bluetoothPolicyManager != null) {
                return bluetoothPolicyManager;
            } else {
                BluetoothPolicyManager policyManager = new BluetoothPolicyManager(context, adapter);
                if (INSTANCE.compareAndSet(null, policyManager)) {
                    return policyManager;
                }
            }
        }
    }

    public void openBluetoothSwitch() {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "openBluetoothSwitch...");
                if (!adapter.isEnabled()) {
                    adapter.enable();
                }
                // Makes the adapter connectable and discoverable with a 60000 ms (60 s) timeout.
                new BluetoothAdapterEx(adapter).setDiscoverableTimeout(60000);
                new BluetoothAdapterEx(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, 60000);

                SystemProperties.setBoolean("persist.sys.user.close.ble", false);
                sendCustomBtStateChange(context, LAUNCHER_IOT_BT_ON_ACTION);

                // Without the half-on policy, the state is recorded as on, the system is asked by
                // broadcast to close after 120000 ms (2 min), and any local 28-minute alarm is
                // cancelled. The method then returns.
                if (!PolicyHelper.isEnabled(context, HALF_OPEN_WINDOW_MINUTES, false)){
                    Logger.info(TAG, "全网2880关闭，不支持半开策略...");
                    SystemProperties.setInt("persist.sys.last.bt.state", STATE_ON);
                    sendDelayBluetoothClose(120000);
                    cancelDelayBluetoothCloseTimer();
                    return;
                }

                try {
                    //UltraFramework
                    BluetoothAutoCloseManager.getInstance().setBluetoothAutoClosePolicy(0); // Policy status
                    BluetoothAutoCloseManager.getInstance().setBluetoothAutoCloseTime(120000); // Delay time of actual closure 2min
                    Logger.info(TAG, "系统支持BluetoothAutoCloseManager服务...");
                } catch (NoSuchServiceException e) {
                    Logger.error(TAG, "系统不支持BluetoothAutoCloseManager服务...");
                    // Fallback: broadcast a 30-minute (1800000 ms) delayed close and arm the local
                    // delay-close alarm, which fires two minutes earlier, at 28 minutes.
                    sendDelayBluetoothClose(1800000); // 30min
                    resetDelayCloseTimer();
                } finally {
                    Logger.info(TAG, "invoke openBluetoothSwitch finally...");
                    // Runs on both paths. It arms the 2-minute detect alarm only if the conditions
                    // in setRefreshDetectClassicTimer hold when its posted task runs.
                    setRefreshDetectClassicTimer();
                    SystemProperties.setInt("persist.sys.last.bt.state", STATE_ON);
                }
            }
        });
    }

    public void closeBluetoothSwitch() {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "closeBluetoothSwitch...");
                // Without the half-on policy, closing is a full disable with an OFF broadcast and
                // an off record. There is no scan-mode change and no BLE_DISCONNECT_ACTION
                // broadcast.
                if (!PolicyHelper.isEnabled(context, HALF_OPEN_WINDOW_MINUTES, false)){
                    Logger.info(TAG, "全网2880关闭，不支持半开策略...");
                    adapter.disable();
                    sendCustomBtStateChange(context, LAUNCHER_IOT_BT_OFF_ACTION);
                    SystemProperties.setInt("persist.sys.last.bt.state", STATE_OFF);
                    cancelDelayBluetoothCloseTimer();
                    return;
                }

                // 半开状态下蓝牙需保持开启
                if (!adapter.isEnabled()) {
                    adapter.enable();
                }
                sendCustomBtStateChange(context, LAUNCHER_IOT_BT_HALF_ON_ACTION);
                try {
                    BluetoothAutoCloseManager.getInstance().setBluetoothAutoClosePolicy(0);
                    new BluetoothAdapterEx(adapter).setDiscoverableTimeout(60000);
                    // Half on keeps the radio enabled but sets SCAN_MODE_NONE, so the device is
                    // neither connectable nor discoverable.
                    new BluetoothAdapterEx(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_NONE, 60000);
                    // Read back only to log the resulting scan mode and policy.
                    int currentScanMode = adapter.getScanMode();
                    int currentBluetoothAutoClosePolicy = BluetoothAutoCloseManager.getInstance().getBluetoothAutoClosePolicy();
                    Logger.info(TAG, "系统支持BluetoothAutoCloseManager服务...");
                    Logger.info(TAG, "current bluetoothAutoClosePolicy = " + currentBluetoothAutoClosePolicy + ", scanMode = " + currentScanMode);
                } catch (NoSuchServiceException e) {
                    Logger.error(TAG, "系统不支持BluetoothAutoCloseManager服务，应用兼容切换半开...");
                    new BluetoothAdapterEx(adapter).setDiscoverableTimeout(60000);
                    // Repeated here because the exception can come from the first auto-close call,
                    // before the try block has set the scan mode.
                    new BluetoothAdapterEx(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_NONE, 60000);

                    sendDelayBluetoothClose(1800000); // 30min
                    resetDelayCloseTimer();
                } finally {
                    Logger.info(TAG, "invoke closeBluetoothSwitch finally...");
                    // Half on stops the detect cycle. On both paths the state is recorded as half
                    // on, and BLE_DISCONNECT_ACTION goes to any receiver, since no package is set.
                    removeDetectClassicTimer();
                    SystemProperties.setInt("persist.sys.last.bt.state", STATE_HALF_ON);

                    Intent intent = new Intent();
                    intent.setPackage(null);
                    intent.setAction(BLE_DISCONNECT_ACTION);
                    context.getApplicationContext().sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Cancels, then registers again, so the delay-close alarm restarts a full 28 minutes from now.
     */
    private void resetDelayCloseTimer() {
        cancelDelayBluetoothCloseTimer();
        registerDelayCloseTimesTimer();
    }

    public void removeDetectClassicTimer() {
        Logger.info(TAG, "removeDetectClassicTimer...");
        cancelDetectClassicBtConnectionTimer();
    }

    /**
     * @description 经典蓝牙未连接时，重新启动2分钟检查计时器
     * @conditions 不在通话内、经典蓝牙未连接、扫描模式为可连接可发现
     */
    public void setRefreshDetectClassicTimer() {
        Logger.info(TAG, "setRefreshDetectClassicTimer...");
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the flags may have changed. It returns without
                // arming when the half-on policy is off.
                if (!PolicyHelper.isEnabled(context, HALF_OPEN_WINDOW_MINUTES, false)){
                    Logger.info(TAG, "全网2880关闭，不开启半开检测...");
                    return;
                }
                // check if connected
                if (!inCall && !classicConnected && (BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE == scanMode)) {
                    // Cancelling first makes each refresh restart the 2-minute countdown instead
                    // of keeping an earlier deadline.
                    cancelDetectClassicBtConnectionTimer();
                    registerDetectClassicBtConnectionTimer();
                }
            }
        });
    }

    /**
     * 蓝牙连接检测；发现未连接且不在通话中，则调用closeBluetoothSwitch，蓝牙强行进入ble；
     */
    public void detectClassicBtConnection() {
        Logger.info(TAG, "detectClassicBtConnection...");
        // check if connected already
        if (!classicConnected && !inCall) {
            closeBluetoothSwitch();
        } else {
            Logger.info(TAG, "有在连设备，不用切换到半开...");
        }
    }

    public void checkBondedDevicesConnected() {
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();

        boolean isHasBluetoothDeviceConnected = false;

        // An empty bonded set leaves classicConnected unchanged. This method can only set the flag
        // to true; it never clears it.
        if (!CollectionUtils2.isEmpty(bondedDevices)) {
            Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice bluetoothDevice = iterator.next();
                // Devices with an empty address are skipped, and the first connected device ends
                // the loop.
                if (!TextUtils.isEmpty(bluetoothDevice.getAddress()) && BluetoothDeviceEx.isConnect(bluetoothDevice)) {
                    isHasBluetoothDeviceConnected = true;
                    break;
                }
            }
        }

        if (isHasBluetoothDeviceConnected) {
            Logger.info(TAG, "检测到有蓝牙设备已经处于连接状态");
            classicConnected = true;
            removeDetectClassicTimer();
        }
    }

    public void scheduleDelayedClose() {
        // Same 30-minute broadcast plus 28-minute local alarm as the fallback paths, but without
        // the policy check that delayBluetoothCloseWhenSupport makes.
        sendDelayBluetoothClose(1800000); // 30min
        resetDelayCloseTimer();
    }

    public void sendDelayBluetoothClose(long delayTimeInMs) {
        Logger.info(TAG, "delayBluetoothClose, delayTimeInMs = " + delayTimeInMs);
        Intent intent = new Intent("com.brirevan.bluetooth.ACTION_DELAY_CLOSE");
        // The delay is sent as a long extra named time, in milliseconds.
        intent.putExtra("time", delayTimeInMs);
        context.sendBroadcast(intent);
    }

    /**
     * 蓝牙连接状态监听
     */
    public void onConnectionStateChanged(Intent intent) {
        Logger.info(TAG, "经典蓝牙连接状态改变");
        // A missing extra defaults to 0, which equals BluetoothAdapter.STATE_DISCONNECTED, so it
        // is handled as a disconnect. Connecting and disconnecting states leave classicConnected
        // as it was.
        int connectionStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
        int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        Logger.info(TAG, "connectionStatus：" + connectionStatus);
        if (BluetoothAdapter.STATE_CONNECTED == connectionStatus) {
            classicConnected = true;
            removeDetectClassicTimer();
        } else if (connectionStatus == BluetoothAdapter.STATE_DISCONNECTED) {
            classicConnected = false;
            setRefreshDetectClassicTimer();
        }
    }

    public void setInCall(boolean inCall){
        this.inCall = inCall;
    }

    /**
     * The field is never read back from the adapter, so callers must report scan-mode changes
     * here. The detect alarm is armed only while this equals SCAN_MODE_CONNECTABLE_DISCOVERABLE.
     */
    public void setScanMode(int scanMode){
        this.scanMode = scanMode;
    }

    public void registerDelayCloseTimesTimer() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "registerDelayCloseTimesTimer fail, AlarmManager is null");
            return;
        }
        Logger.info(TAG, "registerDelayCloseTimesTimer...");
        // 28 * 60 * 1000 = 1,680,000 ms, which is 28 minutes of wall-clock time. RTC_WAKEUP wakes
        // the device if it is asleep.
        long triggerTimes = System.currentTimeMillis() + 28 * 60 * 1000L;
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimes, createDelayCloseIntent());
    }

    private PendingIntent createDelayCloseIntent() {
        // 创建PendingIntent
        Intent i = new Intent();
        i.setAction(DELAY_CLOSE_TIMES_ACTION);
        // The action and request code 3824 identify this alarm. cancelDelayBluetoothCloseTimer
        // builds an equal PendingIntent so AlarmManager.cancel matches it, and FLAG_UPDATE_CURRENT
        // reuses any existing one.
        return PendingIntent.getBroadcast(context, 3824, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelDelayBluetoothCloseTimer() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "cancelDelayBluetoothCloseTimer fail, alarmManager is null");
            return;
        }
        alarmManager.cancel(createDelayCloseIntent());
    }

    public void registerDetectClassicBtConnectionTimer() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "registerDetectClassicBtConnectionTimer fail, AlarmManager is null");
            return;
        }
        Logger.info(TAG, "registerDetectClassicBtConnectionTimer...");
        // 2 * 60 * 1000 = 120,000 ms, two minutes from now.
        long triggerTimes = System.currentTimeMillis() + 2 * 60 * 1000L;
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimes, createDetectClassicIntent());
    }

    private PendingIntent createDetectClassicIntent() {
        // 创建PendingIntent
        Intent i = new Intent();
        i.setAction(DETECT_CLASSIC_TIMER_ACTION);
        // A separate action and request code 7749 keep this alarm distinct from the delay-close
        // alarm, so cancelling one leaves the other in place.
        return PendingIntent.getBroadcast(context, 7749, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelDetectClassicBtConnectionTimer() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "cancelDetectClassicBtConnectionTimer fail, alarmManager is null");
            return;
        }
        alarmManager.cancel(createDetectClassicIntent());
    }

    public void delayBluetoothCloseWhenSupport() {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "delayBluetoothCloseWhenSupport...");
                if (!PolicyHelper.isEnabled(context, HALF_OPEN_WINDOW_MINUTES, false)){
                    Logger.info(TAG, "全网2880关闭，不支持半开策略...");
                    return;
                }
                sendDelayBluetoothClose(1800000); // 30min
                resetDelayCloseTimer();
            }
        });
    }

    private void sendCustomBtStateChange(Context context, String action) {
        Logger.info(TAG, "sendCustomBtStateChange action = " + action);
        Intent intent = new Intent();
        // A null package leaves the broadcast implicit, so it reaches any receiver registered for
        // the action.
        intent.setPackage(null);
        intent.setAction(action);
        context.getApplicationContext().sendBroadcast(intent);
    }
}
