/*
 * Tracks step counts and motion state by listening to two hardware sensors, and turns step
 * tracking on or off from a remote function switch. init must run first: it stores the application
 * context and SensorManager, asks FunSwitchManager for the switch state with funSwitchCallback,
 * and registers the state sensor. Each switch callback sets switchOn, writes it to a system
 * property, and re-registers or drops the step listener. When the switch goes off, applySwitch
 * marks a prefs key that the step listener reads later. Step events go to StepRecord and prefs,
 * state events go to "motion_status", and getMotionState reads that back and maps it by device
 * model.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.motion.StepRecord;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SDCardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import rx.Subscription;

public class MotionManager {
    private static final String TAG = "MotionApp";
    /**
     * Holds the one shared instance, which getInstance fills with compareAndSet so concurrent
     * first calls agree on a single object.
     */
    private static final AtomicReference<MotionManager> INSTANCE = new AtomicReference<>();
    public static final String MOTION_PACKAGE = "com.brirevan.motion";
    /**
     * Prefs key with two values in use: applySwitch writes -1 when the switch turns off, and the
     * step listener puts it back to 0 after it records a new baseline step count.
     */
    public static final String SWITCH_FIRST_COUNT_KEY = "motion_switch_first_count";

    private Sensor stepSensor;
    /**
     * TYPE_STEP_COUNTER delivers a cumulative step total in values[0] as a float, which the
     * listener truncates to int.
     */
    private final int STEP_SENSOR_TYPE = Sensor.TYPE_STEP_COUNTER;
    private Sensor stateSensor;
    /**
     * Three vendor sensor type ids: registerStateSensor picks one of them by device model, and
     * stateListener accepts events from any of the three.
     */
    private final int SENSOR_TYPE_MOTION_1 = 33171012;
    private final int SENSOR_TYPE_MOTION_2 = 33171026;
    private final int SENSOR_TYPE_MOTION_3 = 88620000;
    /**
     * Starts true, so step events are accepted until a switch callback says otherwise, and the
     * step listener drops every event while it is false.
     */
    private boolean switchOn = true;
    private SensorManager sensorManager;
    private Context context;
    /**
     * Filled lazily by findSensor on its first call and then reused for later lookups.
     */
    private List<Sensor> sensorList = new ArrayList<>();
    /**
     * Pending main-thread registration of the state listener, kept so unregisterStateSensor can
     * cancel it before it runs.
     */
    private Subscription stateSensorTask;
    // motion state
    private int motionStatus = 0;
    /**
     * Set by refreshLatestStepSensor, and cleared only after the next accepted step event has been
     * committed to "sensor_last_step".
     */
    private boolean useLatestSensor = false;
    /**
     * Last status sent by sendSportStatus, which writes it after broadcasting.
     */
    private volatile int sportStatus;

    /**
     * Shared by init and release, so every switch result for the motion package lands in one of
     * these three methods.
     */
    private FunSwitchListener funSwitchCallback = new FunSwitchListener() {
        // 同步完所有应用的回调方法
        @Override
        public void syncAllFunCompleted(Map<String, NetFunSwitch> switchMap) {
            // Only the motion package entry matters, and if the map has none the current switch
            // state stays as it is.
            NetFunSwitch netFunSwitch = switchMap.get(MOTION_PACKAGE);
            Logger.info(TAG, "syncAllFunCompleted: " + netFunSwitch);
            if (netFunSwitch != null) {
                applySwitch(netFunSwitch);
            }
        }

        // 查询当前应用开关状态的回调
        @Override
        public void queryFunCompleted(NetFunSwitch netFunSwitch) {
            Logger.info(TAG, "queryFunCompleted: " + netFunSwitch);
            // The switch counts as on when IntegerChecks.isNullOrZero accepts the status. Unlike
            // applySwitch, this path sends no broadcast and does not write the first-count marker.
            switchOn = IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus());
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the field when it runs, so it writes whatever switchOn
                    // holds at that moment.
                    SystemProperties.setBoolean("persist.sys.motion.switch.state", switchOn);
                }
            });
            // When the switch is on, the step listener is detached and attached again; when it is
            // off, this path leaves any existing step registration in place.
            if (switchOn) {
                unregisterStepSensor();
                registerStepSensor();
            }
        }

        // 接收到功能开关状态变更通知的回调
        @Override
        public void funDataChanged(NetFunSwitch netFunSwitch) {
            Logger.info(TAG, "funDataChanged: " + netFunSwitch);
            // Change notices for other packages are ignored.
            if (netFunSwitch != null && MOTION_PACKAGE.equals(netFunSwitch.getAppPackage())) {
                applySwitch(netFunSwitch);
            }
        }
    };

    private SensorEventListener stateListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == SENSOR_TYPE_MOTION_1 || event.sensor.getType() == SENSOR_TYPE_MOTION_2 || event.sensor.getType() == SENSOR_TYPE_MOTION_3) {
                // The float reading is truncated to an int state code before comparison.
                final int state = (int) event.values[0];
                // State 0 is ignored, and a repeat of the last stored state is skipped, so only
                // real changes reach prefs.
                if (state != 0 && motionStatus != state) {
                    Logger.info(TAG, "motion state change：" + state);
                    RxUtils.runOnMain(new Runnable() {

                        @Override
                        public void run() {
                            // motionStatus moves only when the prefs write commits, so a failed
                            // save lets the same state be retried on the next event.
                            if (PrefsUtil.saveInt(context, "motion_status", state)) {
                                motionStatus = state;
                            }
                            int currentState = state;
                        }
                    });
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private SensorEventListener stepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent event) {

            // Events are dropped while the switch is off, which includes the refresh handling
            // below.
            if (event.sensor.getType() == STEP_SENSOR_TYPE && switchOn) {
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "step change：" + (int) event.values[0]);
                        // Every accepted reading is saved with flag true before either branch
                        // below runs.
                        StepRecord.getInstance().saveStepRecord((int) event.values[0], true);
                        // 重新注册传感器后，保存最新的sensor计步数据
                        if (useLatestSensor) {
                            int currentSensor = (int) event.values[0];
                            // This branch returns, so the first-count check below is skipped for
                            // the refresh event.
                            boolean isCommit = PrefsUtil.saveInt(context, "sensor_last_step", currentSensor);
                            if (isCommit) {
                                useLatestSensor = false;
                            }
                            Logger.info(TAG, "刷新sensor最新保存的计步数据 currentSensor:" + currentSensor + " isCommit:" + isCommit);
                            return;
                        }
                        // 开关关闭后首次收到计步数据时，记录当前sensor步数
                        String firstCountKey = SWITCH_FIRST_COUNT_KEY;
                        int firstCount = PrefsUtil.getInt(context, firstCountKey, 0);
                        // -1 means the switch was turned off since the last baseline. Example:
                        // off, then on, and the next reading of 5230 stores sensor_last_step=5230
                        // and sets the key to 0, so later readings skip this block.
                        if (firstCount == -1) {
                            PrefsUtil.saveInt(context, "sensor_last_step", (int) event.values[0]);
                            PrefsUtil.saveInt(context, firstCountKey, 0);
                        }
                    }
                });
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public MotionManager() {
    }

    public static MotionManager getInstance() {
        MotionManager manager;
        // If two threads race, the loser's new instance is discarded and the loop returns the
        // winner through get.
        for (; ; ) {
            manager = INSTANCE.get();
            if (manager != null) {
                return manager;
            }
            manager = new MotionManager();
            if (INSTANCE.compareAndSet(null, manager)) {
                return manager;
            }
        }
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, and every later prefs access and
        // broadcast uses it.
        this.context = context.getApplicationContext();

        // Only the first init fetches the SensorManager, so later calls keep the existing one.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        SingletonRegistry.get(FunSwitchManager.class).fetchFunSwitch(MOTION_PACKAGE, funSwitchCallback);
        SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch("com.brirevan.ALL_APP", funSwitchCallback);
        // The state sensor is registered no matter what the switch says; the step sensor is
        // registered only from the switch callbacks or refreshLatestStepSensor.
        registerStateSensor();
    }

    // 应用开关的处理
    private void applySwitch(NetFunSwitch netFunSwitch) {
        // The step listener is always detached first, then reattached only when on. When off, the
        // -1 marker is written, and the broadcast is sent in both cases.
        switchOn = IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus());
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                SystemProperties.setBoolean("persist.sys.motion.switch.state", switchOn);
            }
        });
        unregisterStepSensor();
        if (switchOn) {
            registerStepSensor();
        } else {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Marks the switch-off so the step listener takes a new sensor_last_step
                    // baseline on its first reading after the switch is back on.
                    PrefsUtil.saveInt(context, SWITCH_FIRST_COUNT_KEY, -1);
                }
            });
        }

        Intent intent = new Intent();
        intent.setAction("com.brirevan.motion.im.resp");
        intent.putExtra("push_mode", 300);
        // Sent with push_mode 300 each time a switch result is applied, whether on or off.
        context.sendBroadcast(intent);
    }

    private void sendSportStatus(int status) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.motion.sport.status");
        intent.putExtra("status", status);
        context.sendBroadcast(intent);
        sportStatus = status;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * 重新注册计步传感器，获取到最新的sensor数据
     */
    public void refreshLatestStepSensor() {
        // Only models that pass FeatureFlags.isFeature300 re-register; on the rest the flag stays
        // unchanged.
        if (!FeatureFlags.isFeature300()) {
            Logger.warning(TAG, "当前机型不支持获取最新Sensor计步数据");
            return;
        }
        Logger.info(TAG, "重新注册计步传感器，换取最新的sensor数据");
        // The flag is set before re-registering so the first reading after registration takes the
        // refresh branch. While the switch is off, readings are dropped and the flag stays set.
        useLatestSensor = true;
        unregisterStepSensor();
        registerStepSensor();
    }

    public void registerStepSensor() {
        // The sensor is resolved once and cached. I20 and I25C ask for the default non-wake-up
        // step counter, and other models take the first matching entry from the full sensor list.
        if (stepSensor == null) {
            if (DeviceInfo6.isModel("I20") || DeviceInfo6.isModel("I25C")) {
                stepSensor = sensorManager.getDefaultSensor(STEP_SENSOR_TYPE, false);
            } else {
                stepSensor = findSensor(STEP_SENSOR_TYPE);
            }
        }
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // registerListener reports success as a boolean, and a failure is only logged.
                if (sensorManager.registerListener(stepListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                    Logger.info(TAG, "step sensor register success");
                    // After a successful registration on a device whose bind property is false,
                    // the saved baseline and step record are cleared.
                    if (!isDeviceBound()) {
                        PrefsUtil.remove(context, "sensor_last_step");
                        PrefsUtil.remove(context, "current_step_record");
                    }
                } else {
                    Logger.info(TAG, "step sensor register fail");
                }
            }
        });
    }

    public void registerStateSensor() {
        if (stateSensor == null) {
            // I18 uses the second vendor type, the listed models use the third, and any other
            // model uses the first. findSensor returns null when no sensor matches.
            if (DeviceInfo6.isModel("I18")) {
                stateSensor = findSensor(SENSOR_TYPE_MOTION_2);
            } else if (DeviceInfo6.isModel("I20") || DeviceInfo6.isModel("I25") || DeviceInfo6.isModel("I25C") || DeviceInfo6.isModel("I32") || DeviceInfo6.isModel("I25D")
                    || DeviceInfo6.isModel("ND01") || DeviceInfo6.isModel("ND03") || DeviceInfo6.isModel("ND07")) {
                stateSensor = findSensor(SENSOR_TYPE_MOTION_3);
            } else {
                stateSensor = findSensor(SENSOR_TYPE_MOTION_1);
            }
        }

        // Cancels any pending registration and detaches the listener first, so repeated calls
        // leave one registration.
        unregisterStateSensor();
        stateSensorTask = RxUtils.createOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (sensorManager.registerListener(stateListener, stateSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                    Logger.info(TAG, "state sensor register success");
                } else {
                    Logger.info(TAG, "state sensor register fail");
                }
            }
        }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private void unregisterStepSensor() {
        if (sensorManager != null) {
            Logger.info(TAG, "step sensor unregister");
            sensorManager.unregisterListener(stepListener);
        }
    }

    private void unregisterStateSensor() {
        // Cancels a registration that has not run yet, before the listener itself is detached.
        RxUtils.unsubscribeQuietly(stateSensorTask);
        if (sensorManager != null) {
            Logger.info(TAG, "state sensor unregister");
            try {
                // Any exception from unregistering is caught and logged, so release and
                // re-registration go on.
                sensorManager.unregisterListener(stateListener);
            } catch (Exception e) {
                Logger.info(TAG, "Exception" + e);
            }
        }
    }

    private Sensor findSensor(int sensorType) {
        // The list is fetched only while the cache is empty, so a device that reports no sensors
        // is queried again on each call.
        if (CollectionUtils2.isEmpty(sensorList)) {
            sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        }

        Sensor sensor = null;
        // The first sensor of the requested type wins, and the result is null if none matches.
        for (Sensor s : sensorList) {
            if (s.getType() == sensorType) {
                sensor = s;
                break;
            }
        }
        return sensor;
    }

    public boolean isDeviceBound() {
        // Reads false when the property is unset.
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }


    public void reportDeviceInfo(){
        /*
         * 分辨率
         */
        Map<String, String> metrics = new HashMap<>();
        metrics.put("screenResolution", BigDataManager.getInstance().getScreenSize());
        // Each metric is recorded as its own event with a single-entry map.
        BehaviorUtil.recordEvent("screenResolution", metrics);
        /*
         * SD卡 剩余空间
         */
        Map<String, String> metricsSDCardFreeSpace = new HashMap<>();
        metricsSDCardFreeSpace.put("SDCardFreeSpace", SDCardUtils.getFreeSpace());
        BehaviorUtil.recordEvent("SDCardFreeSpace", metricsSDCardFreeSpace);
    }

    public void onScreenOn() {
        // 点亮屏幕，每天上报一次设备信息
        String collectDay = PrefsUtil.getString(context, "sys_collect_day", "");
        // Runs on the first screen-on of a new day. An empty stored day never matches today, so
        // the first screen-on after install always runs it.
        if (!collectDay.equals(TimeUtils2.getTodayDate())) {
            // The day is saved before any work, so the rest runs at most once per day even if a
            // later step fails.
            PrefsUtil.saveString(context, "sys_collect_day", TimeUtils2.getTodayDate());
            // 再存一次最新sensor计步记录
            int lastSensorStep = PrefsUtil.getInt(context, "sensor_last_step", 0);
            Logger.info(TAG, "screenOn, lastSensorStep: " + lastSensorStep);
            // Passes flag false, where the live step listener passes true.
            StepRecord.getInstance().saveStepRecord(lastSensorStep, false);
            MotionManager.getInstance().reportDeviceInfo();
        }
    }

    public int getMotionState() {
        int motionState;
        // Defaults to 1 when no state has been stored yet.
        int sensorState = PrefsUtil.getInt(context, "motion_status", 1);
        // These models use the legacy mapping, and every other model uses the new one.
        if (DeviceInfo6.isModel("I18") || DeviceInfo6.isModel("I20") || DeviceInfo6.isModel("I25") || DeviceInfo6.isModel("I25C") || DeviceInfo6.isModel("I32") ||
            DeviceInfo6.isModel("I25D") || DeviceInfo6.isModel("ND01") || DeviceInfo6.isModel("ND03") || DeviceInfo6.isModel("ND07")) {
            motionState = mapStateForLegacyDevice(sensorState);
        } else {
            motionState = mapStateForNewDevice(sensorState);
        }
        Logger.info(TAG, "getMotionState motionState=" + motionState + ", sensorState=" + sensorState);
        return motionState;
    }

    public void release(Context context) {
        Logger.debug(TAG, "MotionApp release");
        // Calls syncFunSwitch and detaches the state listener; the step listener stays registered.
        SingletonRegistry.get(FunSwitchManager.class).syncFunSwitch(MOTION_PACKAGE, funSwitchCallback);
        unregisterStateSensor();
    }

    /**
     * Maps 1, 2 and 3 to themselves, 4 to 12 and 5 to 4, and anything else gives 1.
     */
    private int mapStateForLegacyDevice(int sensorState) {
        int motionState = 1;
        switch (sensorState) {
            case 1:
                motionState = 1;
                break;
            case 2:
                motionState = 2;
                break;
            case 3:
                motionState = 3;
                break;
            case 4:
                motionState = 12;
                break;
            case 5:
                motionState = 4;
                break;
            default:
        }
        return motionState;
    }

    /**
     * Example: 9 maps to 2, 8 to 4 and 13 to 3; an unlisted code such as 2 falls back to 1.
     */
    private int mapStateForNewDevice(int sensorState) {
        int motionState = 1;
        switch (sensorState) {
            case 1:
                motionState = 1;
                break;
            case 6:
            case 9:
            case 11:
                motionState = 2;
                break;
            case 8:
                motionState = 4;
                break;
            case 7:
            case 12:
            case 13:
                motionState = 3;
                break;
            default:
        }
        return motionState;
    }
}
