/*
 * Receives broadcasts about Bluetooth, bound devices, pop-ups and config sync, and moves each one
 * onto the RxUtils I/O scheduler before switching on its action string. The handlers read intent
 * extras and look up bound devices through BindDeviceDao. They then start, stop or sync through
 * BleClientManager, post EventBus events, update GuideSharedPrefs counters or show windows through
 * PopWindowManager. Two helper receivers are registered on the application context when Bluetooth
 * turns on or a scan-mode broadcast arrives, and are unregistered when Bluetooth turns off. Static
 * volatile fields hold their registration state and the pop-up switch, so every instance of this
 * class and the nested WorkStateReceiver see the same values.
 */
package com.brirevan.i3launcher.module.iot;

import org.greenrobot.eventbus.EventBus;
import rx.Completable;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.FirstBindDeviceEvent;
import com.brirevan.business.iot.bean.IotListShortcutEvent;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.TouchSwitchChangeEvent;
import com.brirevan.business.iot.receiver.BtConnectReceiver;
import com.brirevan.business.iot.view.IotDeviceEventPopLayout;
import com.brirevan.business.iot.view.IotDevicePopLayout;
import com.brirevan.client.entity.XtcBleDeviceEntity;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.IotConstants;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.TopActivityState;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.IotDeviceLauncher;
import com.brirevan.i3launcher.ConfigSyncUtils;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.module.iot.eventstate.IotEventStateContext;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class XtcIotReceiver extends BroadcastReceiver {

    private static final String TAG = "XtcIotReceiver";

    /**
     * Static so that every instance of this receiver reads the same registration state. Volatile
     * because the handlers that read and write it run on I/O scheduler threads.
     */
    private static volatile boolean isWorkStateReceiverRegistered = false;

    private static volatile boolean isBtConnectReceiverRegistered = false;

    /**
     * Cleared by the POP_DISMISS broadcast and set again by POP_RESTART. WorkStateReceiver reads
     * it before passing an event on. It starts true, so events can produce pop-ups until a dismiss
     * broadcast arrives.
     */
    private static volatile boolean isPopEnabled = true;

    /**
     * Holds the registered instance so that it can be passed to unregisterReceiver later. It is
     * set to null whenever an unregister call completes.
     */
    private static volatile WorkStateReceiver workStateReceiver;

    private static volatile BtConnectReceiver btConnectReceiver;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // onReceive returns at once, and dispatch runs later on an I/O thread, so database queries
        // and Bluetooth calls stay off the main thread. Anything a handler throws goes to the
        // error consumer tagged with TAG.
        Completable.fromAction(() -> {
            dispatch(context, intent);
        }).subscribeOn(RxUtils.ioScheduler())
                .subscribe(RxUtils.emptyCompletedAction(), RxUtils.errorConsumer(TAG));
    }

    private void dispatch(Context context, Intent intent) {
        dispatchAction(context, intent);
    }

    private void dispatchAction(Context context, Intent intent) {
        // A null intent or an empty action is logged and dropped before the switch runs, because
        // the switch cannot match a null string.
        if (intent == null) {
            Logger.e(TAG, "intent in null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.e(TAG, "action is null.");
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // Adapter on/off changes are acted on only when this PolicyHelper check returns
                // true. Otherwise the broadcast is ignored, and scanning and the helper receivers
                // stay as they are.
                if (PolicyHelper.isEnabled(context, 2862, false)) {
                    handleBtStateChanged(context.getApplicationContext(), intent);
                }
                break;
            case "com.brirevan.i3launcher.ACTION_IOT_BT_ON":
                handleScanModeOn(context.getApplicationContext());
                break;
            case "com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON":
                handleScanModeHalfOn(context.getApplicationContext());
                break;
            case "xtc.iot.action.POP_DISMISS":
                handleDismissPop();
                break;
            case "xtc.iot.action.POP_RESTART":
                handleRestartPop();
                break;
            case "xtc.iot.action.CONNECT_STATE_CHANGE":
                handleConnectStateChange();
                break;
            case "xtc.iot.action.POP_SHOW":
                handleShowPop(context, intent);
                break;
            case "xtc.iot.action.UNBIND_DEVICE":
                handleUnbindDevice(context, intent);
                break;
            case "xtc.iot.action.BIND_DEVICE":
                handleBindDevice(context, intent);
                break;
            case "com.brirevan.initservice.action.INIT_SUCCESS":
                handleRebootInitSuccess(context);
                break;
            //收到解锁广播
            case "com.brirevan.i3launcher.action.UNLOCK":
            case "com.brirevan.i3launcher.action.UNLOCK_PASSWORD_SUCCESS":
                handleUnlock(context);
                break;
            case "xtc.iot.action.SYNC_TEXT":
                handleSyncText(context);
                break;
            case Intent.ACTION_DATE_CHANGED:
                handleDateChange(context);
                break;
            case "ACTION_SYNC_DATA_ALARM":
                handleSyncDataAlarm(context, intent);
                break;
            case "xtc.iot.action.TOUCH_SWITCH_CHANGED":
                handleTouchSwitchChange();
                break;
            case "xtc.iot.action.IM_NOTIFICATION_CLICK":
                handleImNotificationClick(context, intent);
                break;
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                handleBtConnectionChanged(context.getApplicationContext(), intent);
                break;
            case "com.brirevan.i3launcher.headset.STOP_SCAN":
                // The headset stop-scan action is handled inline with no extra checks.
                BleClientManager.getInstance(context).stopScan();
                break;
            // Actions not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * Reads the current and previous connection states, defaulting to -1 when an extra is missing.
     * For example, previous 2 (STATE_CONNECTED) and current 0 (STATE_DISCONNECTED) count as a
     * disconnect. Previous 1 (STATE_CONNECTING) and current 0 match neither branch, because only a
     * connected or disconnecting previous state counts. A missing current state (-1) also matches
     * nothing.
     */
    private void handleBtConnectionChanged(Context context, Intent intent) {
        int currentStat = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
        int prevStat = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothProfile.STATE_CONNECTED == currentStat) {
            Logger.info(TAG, "receiveBtStateChanged: 记录BT设备连接");
            // Records the device before syncing, so the sync works against the device that just
            // connected.
            BleClientManager.setCurrentDevice(device);
            BleClientManager.getInstance(context).syncConnectDeviceList();
        } else if ((BluetoothProfile.STATE_CONNECTED == prevStat
                || BluetoothProfile.STATE_DISCONNECTING == prevStat)
                && BluetoothProfile.STATE_DISCONNECTED == currentStat) {
            Logger.info(TAG, "receiveBtStateChanged: 记录BT设备断连");
            // On a real disconnect, the current device is cleared and the foreground flag in
            // TopActivityState is reset.
            BleClientManager.setCurrentDevice(null);
            TopActivityState.setForeground(false);
        }
    }

    /**
     * The bean is parsed from the JSON extra, and a failed parse returns null and ends the
     * handler. The device must still be bound. If it was unbound after the notification was
     * posted, a toast is shown and nothing is launched.
     */
    private void handleImNotificationClick(Context context, Intent intent) {
        Logger.info(TAG, "receiveImNotificationClick: 接收到IOT ImNotification点击事件");
        StartH5Bean startH5Bean = JSONUtil.fromJSON(
                intent.getStringExtra("key_start_h5_bean"), StartH5Bean.class);
        if (startH5Bean == null) {
            return;
        }
        BindDeviceDao dao = BindDeviceDao.getInstance(context.getApplicationContext());
        DbBindDevice bindDevice = dao.queryByMac(startH5Bean.getMac());
        if (bindDevice == null) {
            ToastUtil.show(context, context.getString(R.string.str_device_is_unbind_can_not_see));
            return;
        }
        // The type and class fields are overwritten with the values stored for this MAC before the
        // page is launched.
        startH5Bean.setIntentFlag(101);
        startH5Bean.setDeviceType(bindDevice.getDeviceType());
        startH5Bean.setMajorDeviceClass(bindDevice.getMajorDeviceClass());
        startH5Bean.setDeviceClass(bindDevice.getDeviceClass());
        IotDeviceLauncher.startDeviceH5(context, startH5Bean);
    }

    /**
     * Registers both helper receivers, which does nothing if they are already registered, and then
     * starts scanning.
     */
    private void handleScanModeOn(Context context) {
        Logger.info(TAG, "receiveScanModeChange: 接收到蓝牙全开广播");
        registerWorkStateReceiver();
        registerBtConnectReceiver();
        BleClientManager.getInstance(context).startScan();
    }

    /**
     * Registers the same helper receivers as the full-on case. It then resets connections and
     * stops scanning instead of starting.
     */
    private void handleScanModeHalfOn(Context context) {
        Logger.info(TAG, "receiveScanModeChange: 接收到蓝牙半开广播");
        registerWorkStateReceiver();
        registerBtConnectReceiver();
        BleClientManager.resetConnections();
        BleClientManager.getInstance(context).stopScan();
    }

    private void handleTouchSwitchChange() {
        Logger.info(TAG, "receiveTouchSwitchChange: 接收到碰一碰开关变化广播");
        EventBus.getDefault().post(new TouchSwitchChangeEvent());
    }

    /**
     * With no MAC extra, every bound device is synced, and nothing happens when none are bound.
     * With a MAC, only that device is synced, and only if it is bound. For example, a MAC with no
     * stored row is logged and dropped.
     */
    private void handleSyncDataAlarm(Context context, Intent intent) {
        Logger.info(TAG, "receiveSyncDataAlarm: 接收到同步数据广播");
        String mac = intent.getStringExtra("EXTRA_MAC_ADDRESS");
        if (TextUtils.isEmpty(mac)) {
            List<DbBindDevice> bindDeviceList =
                    BindDeviceDao.getInstance(context.getApplicationContext()).queryAll();
            if (CollectionUtils3.isEmpty(bindDeviceList)) {
                return;
            }
            BleClientManager.getInstance(context.getApplicationContext()).syncData(bindDeviceList);
        } else {
            BindDeviceDao dao = BindDeviceDao.getInstance(context.getApplicationContext());
            DbBindDevice bindDevice = dao.queryByMac(mac);
            if (bindDevice == null) {
                Logger.info(TAG, "receiveSyncDataAlarm: mac is no bind");
                return;
            }
            // syncData takes a list, so the single device is wrapped in one.
            List<DbBindDevice> bindDeviceList = new ArrayList<>();
            bindDeviceList.add(bindDevice);
            BleClientManager.getInstance(context.getApplicationContext()).syncData(bindDeviceList);
        }
    }

    /**
     * On each date change, device data and alarms are refreshed for all bound devices, in that
     * order. Nothing happens when the table is empty.
     */
    private void handleDateChange(Context context) {
        Logger.info(TAG, "receiveDateChange: 接收到日期变化广播");
        List<DbBindDevice> bindDeviceList =
                BindDeviceDao.getInstance(context.getApplicationContext()).queryAll();
        if (CollectionUtils3.isEmpty(bindDeviceList)) {
            return;
        }
        BleClientManager.getInstance(context.getApplicationContext()).updateDevices(bindDeviceList);
        BleClientManager.getInstance(context.getApplicationContext()).updateAlarms(bindDeviceList);
    }

    private void handleSyncText(Context context) {
        Logger.info(TAG, "receiveSyncText: 接收到同步IOT气泡文本配置广播");
        // Syncs the text config now and then schedules the next sync.
        ConfigSyncUtils.syncDeviceTextConfig(context);
        ConfigSyncUtils.scheduleTextSync(context);
    }

    private void handleUnlock(Context context) {
        // Unlock broadcasts are ignored while DeviceFeature still reports the device as locked.
        if (DeviceFeature.isLocked()) {
            return;
        }
        Logger.info(TAG, "receiveUnlock: 接收到解锁广播");
        // Reopens the event pop only when an event is flagged as running and the pop is not
        // already on screen. It uses the device name, package, timeout and mode last stored in
        // TopActivityState.
        if (GuideSharedPrefs.isEventRunning(context) && !IotDeviceEventPopLayout.isShowing()) {
            PopWindowManager.getInstance(context).showIotDeviceEventPop(TopActivityState.getDeviceName(),
                    TopActivityState.getPackageName(),
                    TopActivityState.getTimeout(), TopActivityState.getMode());
        }
    }

    private void handleRebootInitSuccess(Context context) {
        Logger.info(TAG, "receiveRebootInitSuccess: 接收到手表初始化完成广播");
        // Clears the event-running flag so that a later unlock broadcast does not reopen an event
        // pop that was started before init completed.
        GuideSharedPrefs.setEventRunning(context, false);
        // Text sync is scheduled even when no device is bound, because the empty-list return comes
        // after it.
        ConfigSyncUtils.scheduleTextSync(context);
        List<DbBindDevice> bindDeviceList =
                BindDeviceDao.getInstance(context.getApplicationContext()).queryAll();
        if (CollectionUtils3.isEmpty(bindDeviceList)) {
            return;
        }
        BleClientManager.getInstance(context.getApplicationContext()).updateDevices(bindDeviceList);
        BleClientManager.getInstance(context.getApplicationContext()).updateAlarms(bindDeviceList);
    }

    /**
     * A stored bind count of 0 marks the first bind: the count is set to 1, the model list is set
     * to this single model, and FirstBindDeviceEvent is posted. A later bind of a model not in the
     * list resets the guide counters once. For example, with [A] stored, binding B gives [A, B]
     * and resets the guide. Binding C afterwards changes nothing, because the new-category flag is
     * already set.
     */
    private void handleBindDevice(Context context, Intent intent) {
        Logger.info(TAG, "receiveBindDevice: 接收到IOT设备绑定广播");
        String deviceModel = intent.getStringExtra("key_model");
        if (GuideSharedPrefs.getBindTimes(context) == 0) {
            Logger.info(TAG, "receiveBindDevice: 首次绑定");
            GuideSharedPrefs.setBindTimes(context, 1);
            List<String> categories = new ArrayList<>();
            categories.add(deviceModel);
            GuideSharedPrefs.setModelList(context, categories);
            EventBus.getDefault().post(new FirstBindDeviceEvent());
        } else {
            List<String> categories = GuideSharedPrefs.getModelList(context);
            if (!CollectionUtils3.isEmpty(categories)
                    && !categories.contains(deviceModel)
                    && !GuideSharedPrefs.isNewCategoryBound(context)) {
                Logger.info(TAG, "receiveBindDevice: 绑定新品类设备");
                GuideSharedPrefs.setNewCategoryBound(context, true);
                GuideSharedPrefs.setIotGuideShow(context, false);
                GuideSharedPrefs.setTouchTimes(context, 0);
                GuideSharedPrefs.setStartGuideTimes(context, 0);
                categories.add(deviceModel);
                GuideSharedPrefs.setModelList(context, categories);
            }
        }
        // Both branches reach this point, so the shortcut list and the configs are refreshed on
        // every bind, including repeat binds of known models.
        EventBus.getDefault().post(new IotListShortcutEvent());
        ConfigSyncUtils.syncTextConfigForModel(context, deviceModel);
        ConfigSyncUtils.syncBindConfig(context);
    }

    /**
     * The device is looked up by the id extra. An unknown id is logged and nothing else happens.
     */
    private void handleUnbindDevice(Context context, Intent intent) {
        Logger.info(TAG, "receiveUnbindDevice: 接收到IOT设备解绑广播");
        String deviceId = intent.getStringExtra("key_id");
        BindDeviceDao dao = BindDeviceDao.getInstance(context.getApplicationContext());
        DbBindDevice dbBindDevice = dao.queryById(deviceId);
        if (dbBindDevice == null) {
            Logger.info(TAG, "receiveUnbindDevice: id is no bind");
            return;
        }
        // Builds the entity from the stored row before deleteById runs, because the row can no
        // longer be queried after deletion.
        XtcBleDeviceEntity xtcBleDeviceEntity = new XtcBleDeviceEntity();
        xtcBleDeviceEntity.setMacAddress(dbBindDevice.getMac());
        xtcBleDeviceEntity.setDeviceModel(dbBindDevice.getModel());
        xtcBleDeviceEntity.setFirmwareVersion(dbBindDevice.getFirmwareVersion());
        xtcBleDeviceEntity.setDeviceType(dbBindDevice.getDeviceType());
        xtcBleDeviceEntity.setMajorDeviceClass(dbBindDevice.getMajorDeviceClass());
        xtcBleDeviceEntity.setDeviceClass(dbBindDevice.getDeviceClass());
        // The bind-state update runs before the row is deleted and before the shortcut list is
        // told to refresh.
        BleClientManager.getInstance(context.getApplicationContext()).updateBindState(xtcBleDeviceEntity);
        dao.deleteById(deviceId);
        EventBus.getDefault().post(new IotListShortcutEvent());
    }

    private void handleShowPop(Context context, Intent intent) {
        Logger.info(TAG, "receiveShowPop: 接收到IOT设备靠近发现弹窗广播");
        StartH5Bean bean = JSONUtil.fromJSON(
                intent.getStringExtra("key_start_h5_bean"), StartH5Bean.class);
        // The random extra defaults to 0 and is passed straight to showIotDevicePop.
        int random = intent.getIntExtra("key_random", 0);
        // Model and MAC are both required. A missing bean, model or MAC ends the handler before
        // any mode is read.
        if (bean == null || TextUtils.isEmpty(bean.getModel())
                || TextUtils.isEmpty(bean.getMac())) {
            Logger.info(TAG, "receiveShowPop: model or mac is empty");
            return;
        }
        //获取班级模式、睡眠模式、高温模式、长续航模式、智能省电模式、省电模式是否开启，
        // 如果有开启　则不展示弹窗
        boolean isClassMode = WatchDataBase.getWatchIsClassMode(context.getApplicationContext());
        boolean isSleepMode =
                WatchDataBase.getWatchIsSleepMode(context.getApplicationContext());
        boolean isHighTempe =
                WatchDataBase.getWatchIsHighTemperature(context.getApplicationContext());
        boolean isLongBatteryLifeStatus =
                WatchDataBase.getLongBatteryLifeStatus(context.getApplicationContext());
        boolean isSmartPowerSaveStatus =
                WatchDataBase.getSmartPowerSaveStatus(context.getApplicationContext());
        boolean isPowerSave =
                WatchDataBase.getWatchIsPowerSave(context.getApplicationContext());
        //手表失联模式下也不展示弹窗
        boolean isWatchLoss =
                SystemProperties.getBoolean("persist.sys.watchlossstatus", false);
        // If any single mode or the watch-loss property is true, the pop is suppressed. For
        // example, sleep mode alone is enough.
        boolean isLimit = isClassMode || isSleepMode || isHighTempe || isLongBatteryLifeStatus
                || isSmartPowerSaveStatus || isPowerSave || isWatchLoss;

        Logger.info(TAG, "receiveShowPop: isClassMode=[" + isClassMode + "],isSleepMode=["
                + isSleepMode
                + "],isHighTempe=[" + isHighTempe + "],isLongBatteryLifeStatus=["
                + isLongBatteryLifeStatus
                + "],isSmartPowerSaveStatus=[" + isSmartPowerSaveStatus
                + "],isPowerSave=[" + isPowerSave + "],isWatchLoss=["
                + isWatchLoss + "]");
        if (isLimit) {
            return;
        }
        // The connect state is set to -1 on every bean before the discovery pop is shown.
        bean.setConnectState(-1);
        PopWindowManager.getInstance(context.getApplicationContext()).showIotDevicePop(bean, random);
    }

    private void handleConnectStateChange() {
        Logger.info(TAG, "receiveConnectStateChange: 接收到IOT设备连接状态变化广播");
        // A connection change only triggers a refresh of the shortcut list.
        EventBus.getDefault().post(new IotListShortcutEvent());
    }

    private void handleDismissPop() {
        Logger.info(TAG, "receiveDismissPop: 接收到屏蔽全局弹框广播");
        // Works as a pair with handleRestartPop. Both set the layout flag and isPopEnabled to
        // opposite values, so WorkStateReceiver stops or resumes handing events to the state
        // context.
        IotDevicePopLayout.setIsShowingCloseDiscovery(true);
        isPopEnabled = false;
    }

    private void handleRestartPop() {
        Logger.info(TAG, "receiveRestartPop: 接收到恢复全局弹框广播");
        IotDevicePopLayout.setIsShowingCloseDiscovery(false);
        isPopEnabled = true;
    }

    /**
     * Only STATE_ON and STATE_OFF are acted on. Turning-on and turning-off states, and a missing
     * extra (-1), do nothing.
     */
    private void handleBtStateChanged(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        Logger.debug(TAG, "蓝牙状态变化:" + prevState + " -- > " + state);
        if (state == BluetoothAdapter.STATE_ON) {
            // Connections are reset before the new scan starts, and the helper receivers are
            // registered after it. Turning off reverses this: scanning stops, and then both
            // receivers are unregistered.
            BleClientManager.resetConnections();
            BleClientManager.getInstance(context).startScan();
            registerWorkStateReceiver();
            registerBtConnectReceiver();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            BleClientManager.getInstance(context).stopScan();
            unregisterWorkStateReceiver();
            unregisterBtConnectReceiver();
        }
    }

    /**
     * Repeated calls do nothing while the flag is set. Registration uses the application context
     * from ContextHolder2, not the context passed to onReceive.
     */
    private void registerBtConnectReceiver() {
        if (isBtConnectReceiverRegistered) {
            return;
        }
        btConnectReceiver = new BtConnectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.datacenter.ACTION_IOT_BT_CONNECTED");
        ContextHolder2.getAppContext().registerReceiver(btConnectReceiver, filter);
        // The flag is set only after registerReceiver returns, so a call that throws leaves it
        // false.
        isBtConnectReceiverRegistered = true;
        Logger.info(TAG, "registerBtConnectReceiver");
    }

    /**
     * Does nothing unless the flag is set and an instance is held. The instance and flag are
     * cleared only after unregisterReceiver returns.
     */
    public void unregisterBtConnectReceiver() {
        if (!isBtConnectReceiverRegistered) {
            return;
        }
        if (btConnectReceiver == null) {
            return;
        }
        ContextHolder2.getAppContext().unregisterReceiver(btConnectReceiver);
        btConnectReceiver = null;
        isBtConnectReceiverRegistered = false;
        Logger.info(TAG, "unregisterBtConnectReceiver");
    }

    /**
     * The flag guard makes repeated calls do nothing. Each successful call creates a new
     * WorkStateReceiver, and that new receiver starts without a state context.
     */
    public void registerWorkStateReceiver() {
        if (isWorkStateReceiverRegistered) {
            return;
        }
        Logger.info(TAG, "registerIotWorkEventReceiver: ");
        workStateReceiver = new WorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WORK_STATE_CHANGE");
        ContextHolder2.getAppContext().registerReceiver(
                workStateReceiver, filter);
        isWorkStateReceiverRegistered = true;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * That exception is logged, and the finally block still clears the instance and the flag, so
     * the next register call starts again.
     */
    public void unregisterWorkStateReceiver() {
        if (!isWorkStateReceiverRegistered) {
            return;
        }
        if (workStateReceiver == null) {
            Logger.info(TAG, "unregisterIotWorkEventReceiver: fail");
            return;
        }
        Logger.info(TAG, "unregisterIotWorkEventReceiver: success");
        try {
            ContextHolder2.getAppContext().unregisterReceiver(workStateReceiver);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "unregisterIotWorkEventReceiver error-> ", e);
        } finally {
            workStateReceiver = null;
            isWorkStateReceiverRegistered = false;
        }
    }

    /**
     * Each instance keeps its own IotEventStateContext, created on the first accepted event and
     * reused for later broadcasts while this instance stays registered.
     */
    static class WorkStateReceiver extends BroadcastReceiver {

        /**
         * Created lazily in handleWorkStateChange, and holds the state set by the most recent
         * accepted event.
         */
        private IotEventStateContext stateContext;

        /**
         * The constructor is private, so only the enclosing class creates instances.
         */
        private WorkStateReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A null intent is dropped before any work is scheduled. Everything else runs on the
            // I/O scheduler, like the outer receiver.
            if (intent == null) {
                return;
            }
            Completable.fromAction(() -> {
                handleWorkStateChange(intent, context);
            }).subscribeOn(RxUtils.ioScheduler())
                    .subscribe(RxUtils.emptyCompletedAction(),
                            RxUtils.errorConsumer(TAG));
        }

        private void handleWorkStateChange(Intent intent, Context context) {
            if ("ACTION_WORK_STATE_CHANGE".equals(intent.getAction())) {
                Logger.info(TAG, "onReceive: 接收到设备发送事件");
                String model = intent.getStringExtra("EXTRA_DEVICE_MODEL");
                String mac = intent.getStringExtra(("EXTRA_MAC_ADDRESS"));
                byte[] workStateChangeData =
                        intent.getByteArrayExtra("EXTRA_WORK_STATE_CHANGE_DATA");
                // These defaults hold when the data array is shorter than four bytes.
                int eventState = -1;
                int childEventState = 0;

                // The data and the MAC are both required. An empty model is allowed here and is
                // filled in from the stored row further down.
                if (workStateChangeData == null || TextUtils.isEmpty(mac)) {
                    Logger.info(TAG, "event back data is null!");
                    return;
                }
                if (workStateChangeData.length >= 4) {
                    //第3、4字节分别为事件状态和子状态
                    eventState = workStateChangeData[2] & 0xff;
                    childEventState = workStateChangeData[3] & 0xff;
                }
                Logger.info(TAG, "event back data: " + mac + "===["
                        + eventState + "][" + childEventState + "]");
                BindDeviceDao dao = BindDeviceDao.getInstance(context);
                DbBindDevice bindDevice = dao.queryByMac(mac);
                // Events from a MAC with no bound device are logged and dropped.
                if (bindDevice == null) {
                    Logger.info(TAG, "event back data is valid or mac is no bind!");
                    return;
                }
                if (TextUtils.isEmpty(model)) {
                    // An empty model extra is replaced with the model stored for this MAC.
                    model = BindDeviceDao.getInstance(context).queryByMac(mac).getModel();
                }
                //E02耳机发送0101指令时不弹窗
                if (IotConstants.iotModelCodes.contains(model)
                        && 1 == eventState
                        && 1 == childEventState) {
                    Logger.info(TAG, "onReceive: E02耳机0101指令不弹窗");
                    return;
                }
                // Reads the outer class's static switch, which POP_DISMISS and POP_RESTART
                // control.
                if (!isPopEnabled) {
                    Logger.info(TAG, "发现连接流程不弹窗");
                    return;
                }
                if (stateContext == null) {
                    stateContext = new IotEventStateContext();
                }
                // Codes for which getEventState returns null are dropped before setIotEventState
                // runs, so the context keeps its previous state.
                if (IotEventStateContext.getEventState(eventState) == null) {
                    Logger.info(TAG, "onReceive: 收到指令不合法");
                    return;
                }
                // The state is set first, and handlePop then receives the MAC, model and both
                // codes.
                stateContext.setIotEventState(eventState);
                stateContext.handlePop(mac, model, childEventState, eventState);
            }
        }
    }
}
