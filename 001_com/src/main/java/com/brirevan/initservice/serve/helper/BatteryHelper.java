/*
 * Keeps one process-wide view of the battery, fed by debounced ACTION_BATTERY_CHANGED broadcasts
 * and by a separate receiver for power-save, temperature, shutdown and battery-mode broadcasts.
 * Each battery broadcast is parsed in dealBatteryChanged, compared against the stored fields,
 * passed to the registered callbacks, and only then written back, so every "changed" test reads
 * the previous state. Level changes drive reserved-power handling, server uploads of the level,
 * behavior events and a charge-time location request. Some upload levels are persisted in
 * preferences so they survive a reboot, and no state is updated until registerReceiver has been
 * called.
 */
package com.brirevan.initservice.serve.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.BroadcastObservable;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.FlagCache;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.PowerSaveController;
import com.brirevan.i3launcher.BatteryBehaviorReporter;
import com.brirevan.i3launcher.BatteryMonitorHelper;
import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.DeviceUtil;
import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.status.battery.monitor.bean.LastChargeBean;
import com.brirevan.initservice.behavior.BatteryRecord;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.service.powersave.IPowerSaveServicePresenter;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.serve.impl.behavior.BehaviorEvent;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Actions;

public class BatteryHelper {

    private static final String TAG = "BatteryHelper";
    /**
     * The constructor overwrites this with 7, 6 or 11 depending on device model and flag, so
     * readers see 10 only before the first getInstance call.
     */
    public static int BATTERY_POWER_SAVING = 10;//预留电量
    /**
     * Threshold for isBatteryLow and for discarding a restored upload level in
     * getLateShutdownUploadLevel; a level of 9 is low, 10 is not.
     */
    public static int BATTERY_POWER_LOWER = 10;//最低电量
    private static final String CHARGE_PLUGGED_ACTION =
            "com.brirevan.i3launcher.other.camera.FlipSnapService.CHARGE_PLUGGED";
    /**
     * dealBatteryDataChangeNotify starts the low-battery location path when the level falls to
     * this value or below, that is at 3, 2, 1 or 0 percent.
     */
    private static final int LOCATION_LOW_BATTERY_LEVEL = 3;

    public static final String ACTION_LOOPPICTURE_PLUG_STATUS = "com.brirevan.dial.action.looppicture.battery.status";

    private static final String ACTION_CHANGE_TEMPE = "com.brirevan.hightempe.action.changettempe";
    private static final String FUN_PWOER_SAVING_START_CHARGING_TIME
            = "power_protect_charging_start_time";
    /**
     * Starts true so the retry branch of dealBatterySaveMode is not taken until a low-power upload
     * has actually failed.
     */
    private boolean isLowPowerPutSuccess = true;//低电时候上传是否成功
    /**
     * Counts results in retryPutupLowPower; once it passes 2 the upload is treated as done and it
     * goes back to 0, as it also does when reserved power is left.
     */
    private int putLowPowerCount = 0;
    /**
     * Cleared once a network is reported during low-battery location, and set again only when
     * reserved power is left in dealBatterySaveMode.
     */
    private boolean mIsFirstLowBatteryLocation = true;
    /**
     * Set by the shutdown broadcast and never cleared here, so power-save broadcasts that arrive
     * afterwards are ignored.
     */
    private boolean isShutDown = false;
    public static final int SENSOR_TYPE_PRESSURE_TEMP = 88620095;
    /**
     * Readings at or below zero count as low temperature; a broadcast without the temperature
     * extra yields -1 and so also counts as low.
     */
    public static final int LOW_TEMPERATURE = 0;
    /**
     * Battery temperature from ACTION_BATTERY_CHANGED is in tenths of a degree Celsius, so 450
     * means 45.0 °C; readings at or above it set isHighTemperature.
     */
    public static final int HIGH_TEMPERATURE = 45 * 10;

    /**
     * 充电定位
     */
    private long startChargingTime;
    /**
     * Result of the chargingLocation request for the current plug-in session; reset to false on
     * unplug so the next session may request again.
     */
    private boolean chargingLocationResult = false;
    /**
     * Two minutes in milliseconds; the charger must stay connected this long after the first
     * plugged-in broadcast before charge location is requested.
     */
    private static final long CHARGING_LOCATION_TIME = 2 * 60 * 1000;
    /**
     * Holds the singleton; getInstance fills it with compareAndSet so concurrent first callers end
     * up sharing one instance.
     */
    private static final AtomicReference<BatteryHelper> INSTANCE = new AtomicReference<>();
    private final Context context;
    private final PowerSaveController batteryService;
    /**
     * Copy-on-write list: dealBatteryChanged iterates it on an io scheduler thread, and each loop
     * walks a snapshot, so adding or removing during dispatch does not disturb the loop.
     */
    private final List<BatteryChangedCallback> batteryChangedCallbacks;
    /**
     * Notified by powerSaveChanged from the broadcast receiver.
     */
    private final List<BatteryPowerSaveCallback> batteryPowerSaveCallbacks;

    //低温提示功能的回调
    private final List<BatteryLowTemperatureCallback> mBatteryLowTemperatureCallbacks;
    /**
     * Notified from two places: dealBatteryChanged with the battery broadcast's raw value, and
     * dealTempeChanged with the value carried by the temperature broadcast.
     */
    private final List<BatteryTemperatureCallback> mBatteryTemperatureCallbacks;
    private BatteryManager batteryManager;
    /**
     * 电量
     */
    private int lastBatteryLevel = -1;
    /**
     * Placeholder until the constructor reads the capacity from BatteryManager on API 21 and
     * later, or until the first broadcast is processed.
     */
    private int batteryLevel = 60;
    /**
     * 电压
     */
    private int batteryVoltage = -1;
    /**
     * 温度
     */
    private int temperature = LOW_TEMPERATURE;
    /**
     * 是否在充电中
     */
    private volatile boolean isCharging = false;
    /**
     * 是否已经充满
     */
    private boolean isChargeFull = false;
    /**
     * 表示充电发生错误
     */
    private boolean isChargeError;
    /**
     * 是否已连接充电器
     */
    private boolean isPluggedIn = false;
    /**
     * 是否高温
     */
    private boolean isHighTemperature = false;
    /**
     * 是否低温
     */
    private boolean mIsLowTemperature = false;
    /**
     * 是否处于省电模式
     */
    private boolean isPowerSave;
    /**
     * Kept so unregisterReceiver can stop the debounced battery stream.
     */
    private Subscription batteryChangedSubscription;
    /**
     * 是否为插拔电源后的首次检查
     */
    private boolean isFirstCheck = true;

    /**
     * Level last sent by uploadBaterry; restored at startup through getLateShutdownUploadLevel and
     * set to 0 when reserved power is entered, so any later level above 10 differs by more than 10
     * and gets uploaded.
     */
    private int lastUploadLevel;
    /**
     * Level at the last per-app battery upload; a drop of 20 or more from it triggers the next
     * one. Restored from preferences, and written with the current level at shutdown.
     */
    private int lastUploadAppBatteryDetails;
    /**
     * Time of the last low-power upload attempt, used for the five-minute throttle in
     * dealBatteryPowerLow.
     */
    private long lastUploadPowerTime;
    /**
     * Zero until the first bugreport trigger; afterwards it limits triggers to one per 30 minutes.
     */
    private long startBugreportTime;
    /**
     * True once a full status is seen after the charger was connected; reset on each new plug-in
     * and passed to onRawChanged.
     */
    private boolean hadChargeFull = false;

    /**
     * 以毫秒为key
     * 电量有变动记录在这
     */
    private ConcurrentHashMap<Long, Integer> changedBatteryLevelMap;

    /**
     * 传感器回调，记录环境温度
     */
    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Stores the first sensor value, truncated to an int, as the ambient temperature in
            // BatteryRecord.
            BatteryRecord.setAmbientTemperature((int) event.values[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Keeps the application context for the instance's lifetime. Sets the static reserved-power
     * level by device model and flag, reads the initial level and the persisted power-save flag,
     * and restores the two upload levels from preferences.
     */
    private BatteryHelper(Context context) {
        this.context = context.getApplicationContext();

        // Models I12, I18 and I20 get 7; all others get 6 when FlagCache reports enabled,
        // otherwise 11.
        if (DeviceUtil.isDeviceModel("I12") || DeviceUtil.isDeviceModel("I18") || DeviceUtil.isDeviceModel("I20")) {
            BATTERY_POWER_SAVING = 7;
        } else {
            if(FlagCache.isEnabled(context)){
                BATTERY_POWER_SAVING = 6;
            }else{
                BATTERY_POWER_SAVING = 11;
            }
        }

        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // BATTERY_PROPERTY_CAPACITY is the level in percent; on older APIs the default of 60
            // stands until the first broadcast.
            batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        changedBatteryLevelMap = new ConcurrentHashMap<>();
        batteryService = new BatteryServiceImpl(this.context);
        batteryChangedCallbacks = new CopyOnWriteArrayList<>();
        batteryPowerSaveCallbacks = new ArrayList<>();
        mBatteryLowTemperatureCallbacks = new ArrayList<>();
        mBatteryTemperatureCallbacks = new ArrayList<>();
        // Starts from the persisted setting; later changes come only through the power-save
        // broadcast.
        isPowerSave = SystemProperties.getBoolean("persist.sys.setting_savepower", false);
        lastUploadLevel = getLateShutdownUploadLevel();
        lastUploadAppBatteryDetails = InitSharedTool.getIntPref(context,
                "lastUploadAppBatteryDetails", 0);
        Logger.debug(TAG, "初始化的时候先获取上次持久化的上传的电量数据" + lastUploadLevel
                + ",lastUploadAppBatteryDetails" + lastUploadAppBatteryDetails);
    }

    /**
     * Lock-free lazy singleton: if two threads race, both may construct, but only the instance set
     * by compareAndSet is returned to everyone and the other is dropped. Constructor side effects,
     * such as setting BATTERY_POWER_SAVING, still run for both.
     */
    public static BatteryHelper getInstance(Context context) {
        for (; ; ) {
            BatteryHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new BatteryHelper(context.getApplicationContext());
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * Starts both inputs, the ordered-priority receiver for mode, temperature and shutdown actions
     * and the Rx stream for battery changes; paired with unregisterReceiver.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("xtc.setting.action.POWER_SAVE_CHANGE");
        filter.addAction(ACTION_CHANGE_TEMPE);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        //长续航
        filter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE");
        //智能模式
        filter.addAction("com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS");
        // System-high priority asks for these broadcasts ahead of ordinary receivers when they are
        // sent as ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(batteryBroadcastReceiver, filter);

        IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryChangedSubscription = BroadcastObservable.fromBroadcast(context,batteryIntentFilter)
                .doOnNext(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        Logger.debug(TAG,"receive battery changed event");
                    }
                })
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        return Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction());
                    }
                })
                .debounce(500,TimeUnit.MILLISECONDS,Schedulers.io())
                .doOnNext(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        dealBatteryChanged(intent);
                    }
                })
                .subscribe(RxUtils.logNext(TAG),RxUtils.logError(TAG));
    }

    /**
     * Stops the battery stream, unregisters the receiver and empties all four callback lists, so
     * listeners must register again after a new registerReceiver. Without a prior
     * registerReceiver, Context.unregisterReceiver throws IllegalArgumentException.
     */
    public void unregisterReceiver() {
        RxUtils.unsubscribeQuietly(batteryChangedSubscription);
        context.unregisterReceiver(batteryBroadcastReceiver);
        batteryChangedCallbacks.clear();
        batteryPowerSaveCallbacks.clear();
        mBatteryLowTemperatureCallbacks.clear();
        mBatteryTemperatureCallbacks.clear();
    }


    private void reportLongBattery() {
        // Reports the level held by WatchDataBase, not the batteryLevel field.
        int batteryValue = WatchDataBase.getWatchBatteryLevel(context);
        BehaviorEvent.reportLongBatteryEvent(context, batteryValue);
    }

    private void dealTempeChanged(Intent intent) {
        Logger.info(TAG, "dealTempeChanged");
        if (intent != null) {
            // -1 marks a missing extra; in that case no callback is called.
            int tempe = intent.getIntExtra("tempe", -1);
            if (tempe != -1) {
                for (BatteryTemperatureCallback batteryTemperatureCallback : mBatteryTemperatureCallbacks) {
                    if (batteryTemperatureCallback != null) {
                        // Passes the stored plug state together with the broadcast's temperature
                        // value.
                        batteryTemperatureCallback.onTemperatureChanged(isPluggedIn, tempe);
                    }
                }
            }
        }
    }

    /**
     * Sets a bugreport system property 10 seconds after the level is in 90–94 while charging, or
     * in 11–15 in any state, at most once per 30 minutes. Example: level 92 charging at minute 0
     * triggers, level 93 at minute 10 does not, level 91 charging at minute 31 does again.
     */
    private void handleBugreport(int level, boolean isCharging) {
        if (((level >= 90 && level <= 94 && isCharging)
                || (level >= 11 && level <= 15))
                && (startBugreportTime == 0
                || System.currentTimeMillis() - startBugreportTime >= 30 * 60 * 1000)) {
            Observable.timer(10, TimeUnit.SECONDS).subscribe(
                    new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            SystemProperties.set("log.tag.xtc_bugreport",
                                    "true");
                            Logger.debug(TAG, "start bugreport");
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.error(TAG, "handleBugreport()", throwable);
                        }
                    }
            );
            // Set when the timer is scheduled, not when it fires, so the 30-minute window counts
            // from the trigger decision.
            startBugreportTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs once per debounced battery broadcast. Computes new values into locals, compares them
     * with the fields that still hold the previous broadcast, dispatches callbacks and side
     * effects, and only then overwrites the fields; moving the assignments earlier would make
     * every change check false.
     */
    void dealBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Converts to percent and clamps at 100. Example: level 150 with scale 200 gives 75; level
        // 105 with scale 100 gives 100.
        level = Math.min(100, (int) (100.0f * level / scale));
        int newBatteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int rawStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int rawTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

        // Only AC and USB count as plugged in; any other plug type, such as wireless, reads as
        // unplugged.
        boolean newPluggedIn = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean newIsCharging = rawStatus == BatteryManager.BATTERY_STATUS_CHARGING;
        boolean newIsChargeFull = rawStatus == BatteryManager.BATTERY_STATUS_FULL;
        boolean newIsChargeError = rawStatus == 6;

        // Both compare raw tenths of a degree against HIGH_TEMPERATURE and LOW_TEMPERATURE.
        boolean newIsHighTemperature = rawTemperature >= HIGH_TEMPERATURE;
        boolean newIsLowTemperature = rawTemperature <= LOW_TEMPERATURE;
        Logger.debug(TAG, "dealBatteryChanged:isPluggedIn=" + newPluggedIn);

        handleBugreport(level, newIsCharging);

        // A plug or unplug edge restarts charge-location timing in dealChargeLocation.
        if (isPluggedIn != newPluggedIn) {
            isFirstCheck = true;
        }

        boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        // On an unplug edge on a bound device, saves the level and the current time as the last
        // charge record.
        if (!newPluggedIn && isPluggedIn && isBind) {
            SharedManager.getInstance(context).saveString("com.brirevan.status.last_charge",
                    JSONUtil.toJSON(new LastChargeBean(level, System.currentTimeMillis())));
        }

        // hadChargeFull resets on each plug-in edge and sets on the first full status after it, so
        // it means full at some point during the current plug-in session.
        if (newPluggedIn && !isPluggedIn) {
            hadChargeFull = false;
        }

        if (newIsChargeFull && !isChargeFull) {
            hadChargeFull = true;
        }

        // Runs before the fields are updated, so inside dealChargeLocation this.isPluggedIn is
        // still the previous state.
        dealChargeLocation(newPluggedIn);

        handleBehavior(level, newIsCharging, rawTemperature);

        // Plugged state and low temperature are not part of this test; their changes are handled
        // by the separate checks below.
        boolean isStatusChanged = batteryLevel != level
                || isCharging != newIsCharging || isChargeFull != newIsChargeFull
                || isHighTemperature != newIsHighTemperature || isChargeError != newIsChargeError;

        // onRawChanged goes to every callback on every processed broadcast, even when nothing
        // changed.
        for(BatteryChangedCallback batteryChangedCallback : batteryChangedCallbacks){
            if(batteryChangedCallback != null){
                batteryChangedCallback.onRawChanged(level, plugged, rawStatus, rawTemperature,
                        newPluggedIn, newIsCharging, newIsChargeFull, newIsHighTemperature, hadChargeFull);
            }
        }

        if(isStatusChanged){
            // Both calls also read the not-yet-updated fields, for example comparing the old
            // batteryLevel with level.
            dealBatteryDataChangeNotify(level, newIsCharging, newPluggedIn);
            dealBatterChange(level, newIsCharging);
            for(BatteryChangedCallback batteryChangedCallback : batteryChangedCallbacks){
                if(batteryChangedCallback != null){
                    batteryChangedCallback.onBatteryChanged(level, newIsCharging, newIsChargeFull, newIsChargeError, newIsHighTemperature);
                }
            }
        }

        // Set only after dealBatterChange may have run, so any call made while handling the first
        // broadcast passes false to the long-battery presenter and later calls pass true.
        isBatteryInit = true;

        // Captured before isPluggedIn is overwritten so the plug edge can still be acted on after
        // the fields are updated.
        boolean isPluggedInChanged = newPluggedIn != isPluggedIn;

        // Fires on any change in charging, plug or low-temperature state, the transitions this
        // callback is meant for.
        if (newIsCharging != isCharging || newPluggedIn != isPluggedIn || newIsLowTemperature != mIsLowTemperature) {
            for (BatteryLowTemperatureCallback batteryLowTemperatureCallback : mBatteryLowTemperatureCallbacks) {
                if (batteryLowTemperatureCallback != null) {
                    batteryLowTemperatureCallback.onBatteryChanged(level, newIsCharging, newPluggedIn, newIsLowTemperature);
                }
            }
        }

        // Fires on a plug change or any change in the raw temperature, even by one tenth of a
        // degree.
        if (newPluggedIn != isPluggedIn || rawTemperature != temperature) {
            for (BatteryTemperatureCallback batteryTemperatureCallback : mBatteryTemperatureCallbacks) {
                if (batteryTemperatureCallback != null) {
                    batteryTemperatureCallback.onTemperatureChanged(newPluggedIn, rawTemperature);
                }
            }
        }

        isChargeError = newIsChargeError;
        batteryLevel = level;
        batteryVoltage = newBatteryVoltage;
        isCharging = newIsCharging;
        isChargeFull = newIsChargeFull;
        isHighTemperature = newIsHighTemperature;
        temperature = rawTemperature;
        mIsLowTemperature = newIsLowTemperature;
        isPluggedIn = newPluggedIn;
        // These run after the update, so dealSavePowerBehavior and dealWithLoopPicture see the new
        // isPluggedIn and isCharging.
        if (isPluggedInChanged) {
            dealSavePowerBehavior();
            for (BatteryChangedCallback batteryChangedCallback : batteryChangedCallbacks) {
                if(null != batteryChangedCallback){
                    batteryChangedCallback.onPluggedInStatusChanged(newPluggedIn);
                }
            }
            dealWithLoopPicture(newPluggedIn);
        }
    }

    /**
     * Sends the plug state, plus the isCharging field as read when the action runs, as a broadcast
     * on an io thread.
     */
    private void dealWithLoopPicture(final boolean localIsPluggedIn) {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                context.sendBroadcast(new Intent(ACTION_LOOPPICTURE_PLUG_STATUS)
                        .putExtra("isPluggedIn", localIsPluggedIn)
                        .putExtra("isCharging", isCharging));
            }
        }).subscribeOn(Schedulers.io()).subscribe(RxUtils.logCompletion(TAG + "_dealWithLoopPicture"), RxUtils.logError(TAG + "_dealWithLoopPicture"));
    }

    /**
     * False until the first battery broadcast has been processed; passed to the long-battery
     * presenter.
     */
    private boolean isBatteryInit = false;

    /**
     * Sends a behavior event when the charger is connected while power save is on; called only on
     * a plug edge after isPluggedIn is updated, so unplug edges send nothing.
     */
    private void dealSavePowerBehavior() {
        if (isPowerSave && isPluggedIn) {
            Logger.debug(TAG, "预留电量插电");
            BehaviorEvent.SavePowerEvent(context);
        }
    }

    /**
     *
     * @param level 当前电量
     * @param isCharging 是否正在充电
     */
    private synchronized void dealBatterChange(int level, boolean isCharging) {
        // Synchronized on the instance so two calls never overlap. Runs before the fields are
        // updated, so batteryLevel here is the previous level and level the new one.
        Logger.debug(TAG, "dealBatterChange isPowerSave = " + isPowerSave()
                + "，batteryLevel = " + batteryLevel
                + "，level = " + level
                + "，lastUploadLevel = " + lastUploadLevel
                + "，isCharging = " + isCharging);

        // Outside long-battery mode the reserved-power rules run; in it, setWatchLowPower is
        // called with false whenever the power-save mode is prepared.
        if (!isLongBattery3()) {//长续航更低电量处理
            dealBatterySaveMode(level);
        } else {
            if (ModeManager.getInstance().isModePrepared(Mode.POWER_SAVE)) {
                batteryService.setWatchLowPower(false, level, true, null);
            }
        }
        ILongBatteryServicePresenter iLongBatteryServiceMpde = (ILongBatteryServicePresenter) ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
        if (iLongBatteryServiceMpde != null) {
            // Receives both the new level and the previous batteryLevel.
            iLongBatteryServiceMpde.handleLevelChanged(isCharging, level, isBatteryInit, batteryLevel);
        }

        dealBatteryLevelChangedMonitor(level);
        dealSmartPowerChangedMonitor(level);
        dealLongBatteryLifeChangedMonitor(level);

        IPowerSaveServicePresenter iPowerSaveServiceModel =
            (IPowerSaveServicePresenter) ModeManager.getInstance().getPresenter(Mode.POWER_SAVE);
        if (iPowerSaveServiceModel == null) {
            Logger.error("[module_mode]" + TAG, "dealBatterChange ; iPowerSaveModeService is null");
            return;
        }
        // Uploads only at or above the presenter's saving level and when the previous level is
        // positive, so nothing is uploaded while below the reserved level.
        if (level >= iPowerSaveServiceModel.getPowerSavingLevel() && batteryLevel > 0) {
            // Per-app details go up after a drop of 20 or more points since the last such upload.
            // Example: last 80 and level 60 differ by 20, so it uploads and stores 60; rises while
            // charging never trigger it and leave the stored value unchanged.
            if (lastUploadAppBatteryDetails - level >= 20) {

                if (BatteryInfoUtil.isSupportBatteryMonitor(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BatteryMonitorHelper.getInstance(context).uploadAppBatteryInfos(level);
                }
                lastUploadAppBatteryDetails = level;
                InitSharedTool.putIntPref(context, "lastUploadAppBatteryDetails", lastUploadAppBatteryDetails);
            }
            // Example: lastUploadLevel 50 and level 41 differ by 9 and are skipped; level 39
            // differs by 11, is uploaded, and on success becomes the new lastUploadLevel.
            if (Math.abs(lastUploadLevel - level) <= 10) {//低电后，为了防止颜色显示不正确，必须保证差值大于10%才上传电量
                Logger.debug(TAG, "低电后，为了防止颜色显示不正确，必须保证差值大于10%才上传电量");
            } else {
                uploadBaterry(level);
            }
        }
    }

    /**
     * Returns the live map, not a copy; this class only adds entries, keyed by wall-clock
     * milliseconds.
     */
    public ConcurrentHashMap<Long, Integer> getChangedBatteryLevelMap() {
        return changedBatteryLevelMap;
    }

    private void dealBatteryLevelChangedMonitor(int level) {
        // Records a level once per distinct value; the -1 start makes the first level count.
        if (level != lastBatteryLevel) {
            Logger.debug(TAG, "电量改变记录埋点:level = " + level);
            lastBatteryLevel = level;
            changedBatteryLevelMap.put(System.currentTimeMillis(), level);
        }
    }

    /**
     * Emits a level event only when long battery life is on and the plugged-in value held by
     * WatchDataBase does not read as true.
     */
    private void dealLongBatteryLifeChangedMonitor(int level) {
        Boolean isLongBattery = WatchDataBase.getLongBatteryLifeStatus(context);
        if (Boolean.valueOf(WatchDataBase.getWatchIsPluggedIn(context))) {
            return;
        }
        if (!isLongBattery) {
            return;
        }
        BehaviorEvent.LongBatteryLifeChangeEvent(context, level);
    }

    /**
     * Same gating as the long-battery monitor, applied to the smart power-save status.
     */
    private void dealSmartPowerChangedMonitor(int level) {
        Boolean isSmartPowerSave = WatchDataBase.getSmartPowerSaveStatus(context);
        if (Boolean.valueOf(WatchDataBase.getWatchIsPluggedIn(context))) {
            return;
        }
        if (!isSmartPowerSave) {
            return;
        }
        BehaviorEvent.SmartPowerChangeEvent(context, level);
    }

    /**
     * 根据插拔电源状态处理充电定位
     */
    private void dealChargeLocation(boolean isPluggedIn) {
        // The first plugged broadcast after an edge only records the start time; later ones check
        // whether two minutes have passed.
        if (isPluggedIn) {
            if (isFirstCheck) {
                Logger.info(TAG, "Start charging");
                startChargingTime = System.currentTimeMillis();
                isFirstCheck = false;
            } else {
                // Example: started at 0 s, a broadcast at 150 s is past the 120 s limit and may
                // request location, one at 90 s only logs. Math.abs means a clock set back by more
                // than two minutes also passes.
                if (Math.abs(System.currentTimeMillis() - startChargingTime) >= CHARGING_LOCATION_TIME) {
                    Logger.info(TAG, "Charging time is more than two minutes,chargingLocationResult:" + chargingLocationResult + ",batteryLevel:" + batteryLevel + ",this.isPluggedIn" + this.isPluggedIn);
                    // Requests only if the previous state was also plugged in and no request has
                    // yet returned true; a false result lets the next broadcast try again.
                    if (!chargingLocationResult && this.isPluggedIn) {
                        Logger.info(TAG, "开始充电定位");
                        chargingLocationResult = batteryService.chargingLocation();
                    }
                } else {
                    Logger.debug(TAG, "Charging time is less than two minutes");
                }
            }
        } else {
            /**
             * 拔出充电器后，五秒钟后结束充电定位
             *
             * */
            if (BatteryServiceImpl.isUploadChangeLocation) {
                // Ends location 5 seconds later on a Timer thread, checking the flag again at that
                // time so a session already ended elsewhere is not ended again.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (BatteryServiceImpl.isUploadChangeLocation) {
                            Logger.info(TAG, "结束充电定位");
                            batteryService.endChargeingLocation();
                        }
                    }
                }, 5000);
            }
            // Resets the session so the next plug-in starts fresh.
            startChargingTime = 0;
            chargingLocationResult = false;
        }
    }

    /**
     * 处理行为中心的数据
     */
    private void handleBehavior(int level, boolean isCharging, int temperature) {
        // Compares against the previous fields, since it runs before they are updated; the charge
        // record is written on every broadcast, the behavior event only on a level or charging
        // change.
        boolean isStatusChanged = batteryLevel != level || this.isCharging != isCharging;
        BatteryRecord.recordCharge(isCharging, temperature);
        if (isStatusChanged) {
            BehaviorEvent.batteryLevelChangeEvent(context, level, isCharging, temperature);
        }
    }

    /**
     * Chooses among entering, retrying or leaving reserved power, only when the feature is
     * supported, long-battery mode is off and the device is bound. Example with a saving level of
     * 11: level 9 with power save off enters; level 9 with power save on after a failed upload
     * retries; level 11 with power save on leaves.
     */
    private void dealBatterySaveMode(int level) {
        Logger.info(TAG, "dealBatterySaveMode");
        IPowerSaveServicePresenter iPowerSaveServiceModel =
            (IPowerSaveServicePresenter) ModeManager.getInstance().getPresenter(Mode.POWER_SAVE);
        if (iPowerSaveServiceModel == null) {
            Logger.error("[module_mode]" + TAG, "dealBatterChange ; iPowerSaveModeService is null");
            return;
        }
        //非长续航且设备已绑定
        if (FeatureSwitch.isPowerProtectSupported() && !isLongBattery3()
                && SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            if (level < iPowerSaveServiceModel.getPowerSavingLevel() && !isPowerSave()) {// 预留
                dealBatteryPowerLow(level);
            } else if (level < iPowerSaveServiceModel.getPowerSavingLevel() && !isLowPowerPutSuccess) {//低电量时上传失败，重新上传
                retryPutupLowPower(level);
            } else if (level >= iPowerSaveServiceModel.getPowerSavingLevel() && isPowerSave()) {//退出预留电量功能
                // Leaving resets the low-battery location flag and the retry counter for the next
                // time.
                mIsFirstLowBatteryLocation = true;
                putLowPowerCount = 0;
                batteryService.setWatchLowPower(false, level, true, null);
            }
        }
    }

    /**
     * True when policy 2504 is enabled, with its default taken from FeatureSwitch, or when policy
     * 2134 is not enabled.
     */
    public boolean isLongBattery3() {
        return PolicyHelper.isPolicyEnabled(context, 2504, FeatureSwitch.isSmartPowerModeDefault())
            || !PolicyHelper.isPolicyEnabled(context, 2134, false);
    }

    /**
     * 进入电量保护模式
     */
    private void dealBatteryPowerLow(final int level) {
        // Throttles to one attempt per five minutes; the time is stored before the request, so a
        // failed attempt also starts the wait.
        if (System.currentTimeMillis() - lastUploadPowerTime < 5 * 60 * 1000) {
            Logger.info(TAG, "dealBatteryPowerLow；" + " 距离上次上报小于5分钟，不上报");
            return;
        }
        lastUploadPowerTime = System.currentTimeMillis();
        // Power save is entered on success and on error alike; only isLowPowerPutSuccess differs,
        // and a false value lets dealBatterySaveMode retry later.
        batteryService.putPowerSaveBattery(level).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                Logger.debug(TAG, "dealBatteryPowerLow onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "dealBatteryPowerLow onError");
                isLowPowerPutSuccess = false;
                comeIntoPowerSave(level);
            }

            @Override
            public void onNext(String response) {
                Logger.debug(TAG, "dealBatteryPowerLow onNext " + response);
                isLowPowerPutSuccess = true;
                comeIntoPowerSave(level);
            }
        });
    }

    /**
     * The runnable given to setWatchLowPower closes the network 20 seconds later unless policy
     * 2488 is enabled or long-battery mode is current. Persisting lastUploadLevel as 0 means that
     * after reserved power is left, any level above 10 differs by more than 10 and is uploaded.
     */
    private void comeIntoPowerSave(int level) {
        batteryService.setWatchLowPower(true, level, SystemProperties.getBoolean("persist.sys.powersave.enable", true), new Runnable() {
            @Override
            public void run() {
                //check是否需要预留电量关闭流量wifi
                if (PolicyHelper.isPolicyEnabled(context, 2488, false) || (ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE)) { //新版预留电量不走这个关闭网络
                    Logger.debug(TAG, "处于新版预留电量，不关闭网络");
                } else {
                    delayCloseNet();
                }
            }
        });
        lastUploadLevel = 0;
        InitSharedTool.putIntPref(context, "lastUploadLevel", lastUploadLevel);
        Logger.debug(TAG, "本次手表进入低电时上传电量结果为 === " + isLowPowerPutSuccess);
    }

    /**
     * Re-uploads the level on an io thread and handles the result on the main thread. Since
     * success resets the counter, three failed results in a row push it past 2 and the upload is
     * treated as done. Example: false, false, false gives counts 1, 2, 3; at 3 the flag is forced
     * true and the counter reset.
     */
    private void retryPutupLowPower(final int currentLevel) {
        Logger.debug(TAG, "低电时上传失败，网络恢复后再次尝试上传低电量" + "putLowPowerCount = " + putLowPowerCount);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return batteryService.putBattery(currentLevel);
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                isLowPowerPutSuccess = aBoolean;
                putLowPowerCount += 1;
                if (putLowPowerCount > 2) {
                    isLowPowerPutSuccess = true;
                    Logger.debug(TAG, "putLowPowerCount = " + putLowPowerCount);
                }
                if (isLowPowerPutSuccess) {
                    putLowPowerCount = 0;
                    IPowerSaveServicePresenter iPowerSaveServiceModel =
                        (IPowerSaveServicePresenter) ModeManager.getInstance().getPresenter(Mode.POWER_SAVE);
                    if (iPowerSaveServiceModel == null) {
                        Logger.error("[module_mode]" + TAG, "dealBatterChange ; iPowerSaveModeService is null");
                    } else {//新版预留电量不走这个关闭网络
                        if (PolicyHelper.isPolicyEnabled(context, 2488, false) || (ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE)) {
                            Logger.debug(TAG, "处于新版预留电量，不关闭网络");
                        } else {
                            delayCloseNet();
                        }
                    }
                }
                // Reset on every result, successful or not, as in comeIntoPowerSave.
                lastUploadLevel = 0;
                InitSharedTool.putIntPref(context, "lastUploadLevel", lastUploadLevel);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.info(TAG, "retryPutupLowPower()", throwable);
            }
        });
    }

    /**
     * Waits 20 seconds and then calls closeNet; an error from the timer is turned into a value, so
     * closeNet still runs.
     */
    private void delayCloseNet() {
        Logger.debug(TAG, "send close net event !");
        Observable.timer(20, TimeUnit.SECONDS).onErrorReturn(new Func1<Throwable,
            Long>() {
            @Override
            public Long call(Throwable throwable) {
                return 1L;
            }
        }).map(new Func1<Long, Object>() {
            @Override
            public Object call(Long timer) {
                return closeNet();
            }
        }).subscribe(Actions.empty(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.error(TAG, "delayCloseNet()", throwable);
            }
        });
    }

    /**
     * Checks the persisted power-save flag again at run time, so if power save ended during the
     * 20-second wait the network stays on. The null return only feeds the map step.
     */
    private Object closeNet() {
        if (SystemProperties.getBoolean("persist.sys.setting_savepower", false)) {
            Logger.debug(TAG, "关闭网络");
            NetworkUtils.setMobileDataEnabled(context, false);
            setWiFiEnabled(false);
        } else {
            Logger.info(TAG, "当前已经退出低电了，不关闭网络");
        }
        return null;
    }

    /**
     * lastUploadLevel moves only on a true result, so a failed upload is tried again on the next
     * level change that still differs by more than 10.
     */
    private void uploadBaterry(final int currentLevel) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return batteryService.putBattery(currentLevel);
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    lastUploadLevel = currentLevel;
                    InitSharedTool.putIntPref(context, "lastUploadLevel", lastUploadLevel);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.info(TAG, "uploadBaterry()", throwable);
            }
        });
    }


    /**
     * Ignores repeats of the current value, so callbacks fire only on a real switch.
     */
    private void powerSaveChanged(boolean powerSave) {
        Logger.debug(TAG, "powerSaveChanged isPowerSave =" + isPowerSave + "---powerSave = " + powerSave);
        if (powerSave == isPowerSave) {
            return;
        }
        isPowerSave = powerSave;
        for (BatteryPowerSaveCallback batteryPowerSaveCallback : batteryPowerSaveCallbacks) {
            if (batteryPowerSaveCallback != null) {
                batteryPowerSaveCallback.onPowerSaveChanged(powerSave);
            }
        }
    }

    /**
     * Example with BATTERY_POWER_LOWER at 10: a stored 8 gives 0, a stored 35 gives 35, and a
     * missing preference gives 0.
     */
    private int getLateShutdownUploadLevel() {
        int lastUpDateLevel = InitSharedTool.getIntPref(context, "lastUploadLevel", 0);
        return lastUpDateLevel < BATTERY_POWER_LOWER ? 0 : lastUpDateLevel;
    }

    /**
     * 省电模式、温度、关机、长续航及智能续航变更广播
     */
    private final BroadcastReceiver batteryBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // First maps the action string to a code, then dispatches on the code; an action not
            // listed keeps -1 and reaches the default branch.
            int action = -1;
            switch (intent.getAction()) {

                case "xtc.setting.action.POWER_SAVE_CHANGE":
                    action = 1;
                    break;
                case ACTION_CHANGE_TEMPE:
                    action = 0;
                    break;
                case Intent.ACTION_SHUTDOWN:
                    action = 2;
                    break;
                case "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE":
                    action = 3;
                    break;
                case "com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS":
                    action = 4;
                    break;
            }
            switch (action) {
                case 0:
                    dealTempeChanged(intent);
                    break;
                case 1:
                    boolean powerSaveMode = intent.getBooleanExtra("power_save_mode", false);
                    Logger.debug(TAG, "POWER_SAVE_CHANGE powerSaveMode = " + powerSaveMode + "---isShutDown = " + isShutDown);
                    // Once shutdown has started, power-save broadcasts no longer change state or
                    // notify providers.
                    if (!isShutDown) {
                        powerSaveChanged(powerSaveMode);
                        ProviderNotifyServe.dealOnPowerSavingChangeNotify(context, powerSaveMode);
                    }
                    break;
                case 2:
                    //如果是关机, 此时应该记录电量, 方便开机恢复
                    Logger.debug(TAG, "android.intent.action.ACTION_SHUTDOWN");
                    // Persists lastUploadLevel and the current level as the per-app upload
                    // baseline, which the constructor reads back on the next start.
                    isShutDown = true;
                    InitSharedTool.putIntPref(context, "lastUploadLevel", lastUploadLevel);
                    InitSharedTool.putIntPref(context, "lastUploadAppBatteryDetails", batteryLevel);
                    BatteryBehaviorReporter.reportShutdown(context, batteryLevel, batteryVoltage);
                    Logger.debug(TAG, "ACTION_SHUTDOWN");
                    StringBuilder sb = new StringBuilder();
                    sb.append(batteryLevel);
                    BatteryBehaviorReporter.reportBatteryScene(context, 6, sb.toString());
                    BehaviorEvent.shutDownEvent(context);
                    break;
                case 3:
                    boolean isLongBatteryLife = intent.getBooleanExtra("com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE", false);
                    Logger.info(TAG, "收到长续航模式变更广播，是否开启：" + isLongBatteryLife);
                    // Only switching it off re-runs dealBatterySaveMode with the stored level and
                    // reports the event; switching on does nothing here.
                    if (!isLongBatteryLife) {
                        dealBatterySaveMode(batteryLevel);
                        reportLongBattery();
                    }
                    break;
                case 4:
                    boolean isSpsStatus = intent.getBooleanExtra("SPS_STATUS", false);
                    Logger.info(TAG, "收到智能续航模式变更广播，是否开启：" + isSpsStatus);
                    // As with long battery life, only switching smart power save off re-runs
                    // dealBatterySaveMode.
                    if (!isSpsStatus) {
                        dealBatterySaveMode(batteryLevel);
                    }
                    break;
                default:
                    Logger.error(TAG, "don't care");
                    break;
            }
        }

    };

    /**
     * Before changing Wi-Fi, records a saved Wi-Fi switch state: when disabling with
     * persist.sys.close_wifi set, it clears that property and records off; otherwise it records
     * whether Wi-Fi is enabled or enabling at this moment.
     */
    private void setWiFiEnabled(boolean enable) {
        Logger.debug(TAG, "setWiFiEnabled：" + enable);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!enable && SystemProperties.getBoolean("persist.sys.close_wifi", false)) {
            SystemProperties.setBoolean("persist.sys.close_wifi", false);
            InitSharedTool.saveWifiSwitch(context, false);
        } else {
            int currentWifiState = wifiManager.getWifiState();
            boolean currentWifiEnable = (currentWifiState == WifiManager.WIFI_STATE_ENABLED || currentWifiState == WifiManager.WIFI_STATE_ENABLING);
            InitSharedTool.saveWifiSwitch(context, currentWifiEnable);
        }
        wifiManager.setWifiEnabled(enable);
    }

    /**
     * Runs before the fields are updated, so batteryLevel, isCharging and isPluggedIn are the
     * previous values. The level notification and low-battery location run in the background only
     * when the level changes; the charge or plug notification only when either of those changes.
     */
    private void dealBatteryDataChangeNotify(final int level, final boolean newIsCharging, final boolean newIsPluggedIn) {
        //电量变化才分发
        if (batteryLevel != level) {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ProviderNotifyServe.dealOnWatchBatteryLevelChangeNotify(context, level);
                    if (level <= LOCATION_LOW_BATTERY_LEVEL) {
                        dealLowBatteryLocation(level);
                    }
                }
            });
        }

        if (isCharging != newIsCharging || isPluggedIn != newIsPluggedIn) {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ProviderNotifyServe.dealOnChargOrPluggedChangeNotify(context, newIsCharging, newIsPluggedIn);
                }
            });
        }
    }

    /**
     * 预留电量开关变更时处理
     */
    public void onAccountUpdate(DbWatchAccount dbWatchAccount) {
        // Runs on a background thread. A null switch value leaves everything as is; an open switch
        // re-runs dealBatterySaveMode with the stored level, any other value calls
        // setWatchLowPower with false.
        final DbWatchAccount account = dbWatchAccount;
        RxUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "onAccountUpdate account=" + account);
                Integer lastStatus = account.getPowerLowProtectSwitch();
                if (dbWatchAccount.getPowerLowProtectSwitch() != null) {
                    Logger.debug(TAG, "app 操作了预留电量开关" + dbWatchAccount.getPowerLowProtectSwitch());
                    if (SwitchUtil.isOpenSwitch(lastStatus)) {
                        dealBatterySaveMode(getBatteryLevel());
                    } else {
                        batteryService.setWatchLowPower(false, getBatteryLevel(), false, null);
                    }
                }
            }
        });
    }


    /**
     * Values come from the last processed broadcast; apart from isCharging the fields are not
     * volatile, so readers on other threads may see older values.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public boolean isChargeFull() {
        return isChargeFull;
    }


    public boolean isHighTemperature() {
        return isHighTemperature;
    }

    public boolean isPluggedIn() {
        return isPluggedIn;
    }

    /**
     * Uses BATTERY_POWER_LOWER, not the reserved-power level; with the default of 10 this means
     * 0–9.
     */
    public boolean isBatteryLow() {
        return isBatteryLow(batteryLevel);
    }
    public boolean isBatteryLow(int level) {
        return level < BATTERY_POWER_LOWER;
    }
    /**
     * Description :插入电源后是否曾经充满过
     */
    public boolean hadChargeFull() {
        return hadChargeFull;
    }

    public boolean isPowerSave() {
        return isPowerSave;
    }

    /**
     * Duplicates are detected with equals and ignored; a null may be added once and is skipped
     * during dispatch.
     */
    public void setBatteryChangedCallback(BatteryChangedCallback batteryChangedCallback) {
        if (!batteryChangedCallbacks.contains(batteryChangedCallback)) {
            batteryChangedCallbacks.add(batteryChangedCallback);
        }
    }

    public void setBatteryPowerSaveCallback(BatteryPowerSaveCallback batteryPowerSaveCallback) {
        if (!batteryPowerSaveCallbacks.contains(batteryPowerSaveCallback)) {
            batteryPowerSaveCallbacks.add(batteryPowerSaveCallback);
        }
    }

    public void setBatteryLowTemperatureCallback(BatteryLowTemperatureCallback batteryLowTemperatureCallback) {
        if (mBatteryLowTemperatureCallbacks != null && !mBatteryLowTemperatureCallbacks.contains(batteryLowTemperatureCallback)) {
            mBatteryLowTemperatureCallbacks.add(batteryLowTemperatureCallback);
        }
    }

    public void setBatteryTemperatureCallback(BatteryTemperatureCallback batteryTemperatureCallback) {
        if (mBatteryTemperatureCallbacks != null && !mBatteryTemperatureCallbacks.contains(batteryTemperatureCallback)) {
            mBatteryTemperatureCallbacks.add(batteryTemperatureCallback);
        }
    }


    public void removeBatteryChangedCallback(BatteryChangedCallback batteryChangedCallback) {
        batteryChangedCallbacks.remove(batteryChangedCallback);
    }

    public void removeBatteryPowerSaveCallback(BatteryPowerSaveCallback batteryPowerSaveCallback) {
        batteryPowerSaveCallbacks.remove(batteryPowerSaveCallback);
    }

    public void removeBatteryLowTemperatureCallback(BatteryLowTemperatureCallback batteryLowTemperatureCallback) {
        mBatteryLowTemperatureCallbacks.remove(batteryLowTemperatureCallback);
    }

    public void removeBatteryTemperatureCallback(BatteryTemperatureCallback batteryTemperatureCallback) {
        mBatteryTemperatureCallbacks.remove(batteryTemperatureCallback);
    }

    /**
     * Turns mobile data on unless it was closed by hand, turns Wi-Fi on, and installs a
     * connectivity callback that clears mIsFirstLowBatteryLocation on the first report of any
     * network once the device has been up more than two minutes and the level passed in is 3 or
     * lower.
     */
    private void dealLowBatteryLocation(final int batteryLevel) {
        Logger.info(TAG, "打开网络，准备进行位置上报");
        //流量是否被手动关闭
        boolean isMobileHandClose = SystemPropertyHelper.getBoolean("persist.sys.mobile.hand.close", false);
        Logger.debug(TAG, "dealLowBatteryLocation ; isMobileHandClose = " + isMobileHandClose);
        if (!isMobileHandClose) {
            NetworkUtils.setMobileDataEnabled(context, true);
        }
        setWiFiEnabled(true);
        WifiHelper.getInstance(context).setConnectivityCallback(new WifiHelper.ConnectivityCallback() {
            @Override
            public void onConnectivityChanged(boolean wifiAvailable, boolean mobileAvailable) {
                if ((mIsFirstLowBatteryLocation && SystemClock.elapsedRealtime() > 2 * 60 * 1000 && batteryLevel <= LOCATION_LOW_BATTERY_LEVEL) && (wifiAvailable || mobileAvailable)) {
                    mIsFirstLowBatteryLocation = false;
                    Logger.debug(TAG, "低电后，网络恢复正常");

                }
            }
        });
    }

    /**
     * Battery Changed Callback
     */
    public interface BatteryChangedCallback {
        /**
         *
         * @param level 电量 0～100
         * @param charging 是否正在充电
         * @param chargeFull 是否已经充满
         * @param chargeError 充电发生错误
         * @param highTemperature 是否高温
         */
        void onBatteryChanged(int level, boolean charging, boolean chargeFull, boolean chargeError, boolean highTemperature);

        /**
         * 插入电源状态变化（插/拔）
         * @param pluggedIn 是否插入电源
         */
        void onPluggedInStatusChanged(boolean pluggedIn);

        void onQuickCharge(boolean isAC);

        /**
         * 解析后，原始的电池参数
         *
         * @param rawLevel 电量
         * @param plugged  电源模式
         * @param status   电池状态
         * @param temperature 温度值
         * @param pluggedIn 是否插入电源
         * @param charging 是否正在充电
         * @param chargeFull 是否已经充满
         * @param highTemperature 是否正在高温
         * @param hadChargeFull 是否曾充满过
         */
        void onRawChanged(int rawLevel, int plugged, int status, int temperature,
                          boolean pluggedIn, boolean charging, boolean chargeFull,
                          boolean highTemperature, boolean hadChargeFull);

    }

    /**
     * No-op implementation of every callback, so a listener can extend it and override only the
     * methods it needs.
     */
    public static class DefaultBatteryChangedCallback implements BatteryChangedCallback {

        @Override
        public void onBatteryChanged(int level, boolean charging, boolean full, boolean chargeError, boolean highTemperature) {
        }

        @Override
        public void onPluggedInStatusChanged(boolean pluggedIn) {

        }

        @Override
        public void onQuickCharge(boolean quickCharge) {

        }

        @Override
        public void onRawChanged(int rawLevel, int plugged, int status, int temperature, boolean pluggedIn, boolean charging, boolean chargeFull, boolean highTemperature, boolean hadChargeFull) {

        }
    }

    /**
     * Battery PowerSave Callback
     */
    public interface BatteryPowerSaveCallback {
        /**
         * @param powerSave 是否开启省电模式
         */
        void onPowerSaveChanged(boolean powerSave);
    }

    /**
     * 低温提示回调
     */
    public interface BatteryLowTemperatureCallback {
        /**
         * 电池状态改变 有充电->无充电，无充电->有充电，非低温->低温，低温->非低温
         * @param level 电量
         * @param charging 是否正在充电
         * @param pluggedIn 是否插入电源
         * @param lowTemperature 是否为低温
         */
        void onBatteryChanged(int level, boolean charging, boolean pluggedIn, boolean lowTemperature);
    }

    /**
     * 温度回调
     */
    public interface BatteryTemperatureCallback {
        /**
         * 当前温度
         * @param pluggedIn 是否插入电源
         * @param temperature 温度值
         */
        void onTemperatureChanged(boolean pluggedIn, int temperature);
    }
}
