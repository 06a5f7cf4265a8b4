/*
 * Keeps one process-wide battery state object for the launcher. Battery-changed broadcasts are
 * throttled, each kept intent is parsed into a BatteryBean, and the bean is applied on
 * MainThreadScheduler. Applying starts a quick-charge check, then dispatchBatteryChange compares
 * the new values with the cached fields and notifies ChargingStatusPresenter and the listeners,
 * and only after that are the cached fields overwritten. The quick-charge check reads a sysfs
 * current file on the io scheduler and pushes its result to every listener. A shutdown broadcast
 * only sets a flag that isShutdown returns.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.systemui.pop.bean.BatteryBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import rx.functions.Func1;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * 电池状态实现类
 */
public class BatteryMonitor implements BatteryState{
    private static final String TAG = "IBatteryData";

    /**
     * 电量图标分档阈值
     */
    public static class BatteryLevelThresholds {
        public static final int LEVEL_100 = 100;
        public static final int LEVEL_90 = 90;
        public static final int LEVEL_80 = 80;
        public static final int LEVEL_70 = 70;
        public static final int LEVEL_60 = 60;
        public static final int LEVEL_50 = 50;
        public static final int LEVEL_40 = 40;
        public static final int LEVEL_30 = 30;
        public static final int LEVEL_20 = 20;
        public static final int LEVEL_10 = 10;
    }

    /**
     * isLowBattery uses a strict less-than, so level 10 is not low and 9 is.
     */
    public static final int LOW_LEVEL_THRESHOLD = BatteryLevelThresholds.LEVEL_10;

    /**
     * EXTRA_TEMPERATURE is reported in tenths of a degree Celsius, so 450 is 45.0 °C. A reading at
     * or above it marks the battery as high temperature.
     */
    public static final int HIGH_TEMPERATURE_THRESHOLD = 450;

    /**
     * Holds the single instance. getInstance publishes it with compareAndSet so that all callers
     * end up with the same object.
     */
    private static final AtomicReference<BatteryState> sInstance = new AtomicReference<>();

    /**
     * Set to true when a shutdown broadcast arrives and never reset in this class.
     */
    boolean shutdown = false;
    /**
     * 电量百分比
     */
    private int level = 60;

    /**
     * 是否在充电
     */
    private boolean charging = false;

    /**
     * 是否满电
     */
    private boolean chargeFull = false;

    /**
     * 是否接电源
     */
    private boolean pluggedIn = false;

    /**
     * 是否高温
     */
    private boolean highTemperature = false;

    /**
     * @desc 标记充满电流程
     * @see #buildBatteryObservable(Intent)
     */
    private boolean fullChargeFlag = false;

    /**
     * @desc 用于决定什么时候切换到“快速充电”和“充电中”
     * @see #checkQuickCharging(int, boolean)
     */
    private volatile boolean quickCharging = false;

    /**
     * The application context is stored, so the singleton does not keep the caller's activity or
     * service alive.
     */
    private final Context context;
    /**
     * Copy-on-write, so the dispatch loops can iterate while listeners are added or removed
     * without a ConcurrentModificationException.
     */
    private final List<BatteryListener> listeners;
    /**
     * Hears about charge-state and plug changes in dispatchBatteryChange, always before the
     * listeners do.
     */
    private final ChargingStatusPresenter batteryStorage;
    /**
     * The pending quick-charge read, if any. checkQuickCharging unsubscribes it before starting a
     * new one, so an older, slower read cannot deliver its result after a newer one.
     */
    private Subscription quickChargeSubscription;

    /**
     * Private, so instances come only from getInstance. Receiver registration is handed to
     * RxUtils.runOnMain instead of running inline in the constructor.
     */
    private BatteryMonitor(final Context context) {
        this.context = context.getApplicationContext();
        listeners = new CopyOnWriteArrayList<>();
        batteryStorage = new ChargingStatusPresenter(context);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                registerReceivers();
            }
        });
    }

    /**
     * Lock-free lazy singleton. If another thread sets the reference between the get and the
     * compareAndSet, the freshly built monitor is dropped and the loop returns the winner on its
     * next pass.
     */
    public static BatteryState getInstance(Context context) {
        while (true) {
            BatteryState batteryData = sInstance.get();
            if (batteryData != null) {
                return batteryData;
            }
            BatteryMonitor batteryMonitor = new BatteryMonitor(context.getApplicationContext());
            if (sInstance.compareAndSet(null, batteryMonitor)) {
                return batteryMonitor;
            }
        }
    }

    @Override
    public void addListener(BatteryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(BatteryListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    /** 注册广播监听 */
    void registerReceivers() {
        // battery
        IntentFilter batteryFilter = new IntentFilter();
        // Two independent subscriptions are set up. Battery updates go through throttling and
        // parsing, and shutdown broadcasts set the shutdown flag.
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Only a throttled subset of battery broadcasts reaches parsing. Bursts inside the 500 ms
        // window are reduced to their latest intent on the io scheduler.
        BroadcastObservables.fromIntentFilter(context, batteryFilter)
                .doOnNext(new Action1<Intent>() {
                    @Override
                    public void call(Intent batteryIntent) {
                        Logger.debug(TAG, "receive BatteryChanged event");
                    }
                })
                .throttleLast(500, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        // The receiver is registered only for this action, so the filter only
                        // drops an intent that still carries a different one.
                        return Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction());
                    }
                })
                .flatMap(new Func1<Intent, Observable<BatteryBean>>() {
                    @Override
                    public Observable<BatteryBean> call(Intent intent) {
                        Logger.info(TAG, "dealBatteryChanged is true");
                        // Each intent becomes a one-item stream from buildBatteryObservable. The
                        // state update itself happens in that stream's doOnNext, so the final
                        // subscriber only logs the bean or the error.
                        return buildBatteryObservable(intent);
                    }
                })
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));


        IntentFilter shutdownFilter = new IntentFilter();
        shutdownFilter.addAction(Intent.ACTION_SHUTDOWN);
        // The shutdown stream is not throttled, so each shutdown broadcast is handled directly.
        BroadcastObservables.fromIntentFilter(context, shutdownFilter)
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        String action = intent.getAction();
                        // A null action returns quietly instead of reaching the error log in the
                        // else branch.
                        if (action == null) {
                            return;
                        }
                        if (Intent.ACTION_SHUTDOWN.equals(action)) {
                            Logger.debug(TAG, "ACTION_SHUTDOWN");
                            shutdown = true;
                        } else {
                            Logger.error(TAG, "don't care");
                        }
                    }
                }, RxUtils.logError(TAG));
    }

    /**
     * Parses one battery intent into a BatteryBean and records plug-in and full-charge edges
     * against the cached fields. Those fields still hold the previous event, because
     * applyBatteryBean only overwrites them later in doOnNext. Level is 100 × EXTRA_LEVEL /
     * EXTRA_SCALE in float math, capped at 100. Level 45 with scale 50 gives 90, and a missing
     * scale defaults to 100 so the raw level is used. A scale of 0 gives Infinity, which casts to
     * Integer.MAX_VALUE and is capped to 100, while 0/0 gives NaN, which casts to 0.
     */
    Observable<BatteryBean> buildBatteryObservable(final Intent batteryIntent) {
        return RxUtils.callOnMain(new Callable<BatteryBean>() {
            @Override
            public BatteryBean call() throws Exception {
                // 电量百分比 [0-100]
                int level = Math.min(100, (int) (100.0f * batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                            / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)));
                // 接电源的方式
                int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // charging, unknown, discharging, not charging, full
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // 电池温度
                int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                // 电压
                int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

                boolean isPluggedIn = false;
                boolean isCharging = false;
                boolean isChargeFull = false;
                boolean isHighTemperature = false;

                // Only AC and USB count as plugged in. Any other value, including the -1 default
                // for a missing extra, leaves isPluggedIn false.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        isPluggedIn = true;
                        break;
                    default:
                        break;
                }

                // Charging and full are exclusive here, so a FULL status reports isCharging false.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        isCharging = true;
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        isChargeFull = true;
                        break;
                    default:
                        break;
                }

                // The -1 default for a missing temperature stays below the threshold, so it never
                // sets the high-temperature flag.
                if (temperature >= HIGH_TEMPERATURE_THRESHOLD) {
                    isHighTemperature = true;
                }

                Logger.info(TAG, new StringBuilder(400).append("dealBatteryChanged level = ")
                        .append(level).append("---plugged = ").append(plugged)
                        .append("---status = ").append(status).append("---temperature = ")
                        .append(temperature).append("---voltage=").append(voltage)
                        .append("isPluggedIn = ").append(isPluggedIn).append("---isCharging = ")
                        .append(isCharging).append("---isChargeFull = ").append(isChargeFull)
                        .append("---isHighTemperature = ").append(isHighTemperature).toString());

                BatteryBean bean = new BatteryBean();
                bean.setLevel(level);
                bean.setPlugged(plugged);
                bean.setStatus(status);
                bean.setTemperature(temperature);
                bean.setVoltage(voltage);
                bean.setPluggedIn(isPluggedIn);
                bean.setCharging(isCharging);
                bean.setChargeFull(isChargeFull);
                bean.setHighTemperature(isHighTemperature);

                // 发生接线事件
                if (isPluggedIn && !pluggedIn) {
                    // Plug-in edge: plugged in now but not in the previous event. The full-charge
                    // marker is cleared so a new charging session starts unmarked.
                    fullChargeFlag = false;
                    // 接上电源时复位wifi失效状态
                    WifiHelper.getInstance(context).setCurrentWifiInvalid(false, 0,
                            0, "isPluggedIn");
                }

                // 发生满电事件
                if (isChargeFull && !chargeFull) {
                    // Full edge: the marker is set here and only cleared again by the next plug-in
                    // edge, so it stays true after unplugging.
                    fullChargeFlag = true;
                }
                // Runs for every parsed event, changed or not, with the new values, so
                // BatteryBehaviorReporter gets them before the listeners do.
                updateBatteryUi(bean.getLevel(), bean.getTemperature(), bean.isPluggedIn(), bean.isChargeFull());
                return bean;
            }
        }).observeOn(MainThreadScheduler.mainThread()).doOnNext(new Action1<BatteryBean>() {
            @Override
            public void call(BatteryBean bean) {
                applyBatteryBean(bean);
            }

            public void applyBatteryBean(BatteryBean bean) {
                // Gets the new voltage and charging flag. The hysteresis inside reads the
                // quickCharging field, which still holds the last check's result.
                checkQuickCharging(bean.getVoltage(), bean.isCharging());
                // Must run before the fields below are overwritten, because it finds changes by
                // comparing its arguments with those fields.
                dispatchBatteryChange(bean.getLevel(), bean.isPluggedIn(),
                        bean.isCharging(), bean.isChargeFull(), bean.isHighTemperature());
                // 完成事件后在更新
                level = bean.getLevel();
                charging = bean.isCharging();
                chargeFull = bean.isChargeFull();
                highTemperature = bean.isHighTemperature();
                pluggedIn = bean.isPluggedIn();
            }
        });
    }

    /**
     * Recomputes quick charging with hysteresis and does nothing when FeatureSwitch3.isEnabled(16)
     * is false. Otherwise the previous pending read is cancelled, the current file is read on the
     * io scheduler, and the result is applied on MainThreadScheduler. When not charging the result
     * is false, so listeners are told that quick charging ended.
     */
    void checkQuickCharging(final int voltage, final boolean charging) {
        if (!FeatureSwitch3.isEnabled(16)) {
            return;
        }
        if (quickChargeSubscription != null && !quickChargeSubscription.isUnsubscribed()) {
            quickChargeSubscription.unsubscribe();
        }
        quickChargeSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean isQuickCharging = false;
                // 如果充电中，读取current_now，如果电流大于750mA进入快充状态
                if (charging) {
                    BufferedReader bufferedReader = new BufferedReader(
                            new FileReader(new File("./sys/class/power_supply/battery/current_now")));
                    String readLine = bufferedReader.readLine();
                    Logger.info(TAG, "quick charge readLine=" + readLine
                            + ", isQuickCharging=" + quickCharging);
                    bufferedReader.close();

                    // A null or non-numeric line makes parseLong throw. The error callback only
                    // logs it, and quickCharging keeps its old value.
                    long readCurrent = Long.parseLong(readLine);
                    // Entering the quick state needs a reading below -750000. Staying in it needs
                    // a reading at or below -300000 or a voltage of at most 4300. For example,
                    // -500000 keeps an existing quick state but does not start one, so the state
                    // does not flip back and forth around a single threshold.
                    if (quickCharging) {
                        isQuickCharging = readCurrent <= -300000 || voltage <= 4300;
                    } else {
                        isQuickCharging = readCurrent < -750000;
                    }
                } else {
                    Logger.info(TAG, "quick charge isCharging=false");
                }
                return isQuickCharging;
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean quickCharging) {
                applyQuickCharging(quickCharging);
            }

            public void applyQuickCharging(Boolean quickCharging) {
                // The field is written before the listeners run, and every non-null listener is
                // called even when the value did not change.
                BatteryMonitor.this.quickCharging = quickCharging;
                for (BatteryListener listener : listeners) {
                    if (listener != null) {
                        listener.onQuickChargeChanged(quickCharging);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleQuickChargeError(throwable);
            }

            public void handleQuickChargeError(Throwable throwable) {
                Logger.info(TAG, "dealBatteryChanged()", throwable);
            }
        });
    }

    /**
     * Passes the new values to BatteryBehaviorReporter, with LOW_LEVEL_THRESHOLD as the low-power
     * limit.
     */
    void updateBatteryUi(int level, int temperature, boolean pluggedIn, boolean full) {
        BatteryBehaviorReporter.reportBatteryMultiplesOfTen(context, level, pluggedIn, temperature);
        BatteryBehaviorReporter.updatePluggedState(context, level, pluggedIn);
        BatteryBehaviorReporter.updateChargeFull(context, level, full);
        BatteryBehaviorReporter.updateLowPower(context, level, LOW_LEVEL_THRESHOLD);
    }

    /**
     * Returns the cached level of the last applied event. Before the first event is applied it is
     * the initial 60.
     */
    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean isCharging() {
        return charging;
    }

    @Override
    public boolean isChargeFull() {
        return chargeFull;
    }

    @Override
    public boolean isHighTemperature() {
        return highTemperature;
    }

    @Override
    public boolean isPluggedIn() {
        return pluggedIn;
    }

    /**
     * Uses the cached level, so the answer reflects the last applied event.
     */
    public boolean isCurrentLowBattery() {
        return isLowBattery(level);
    }

    /**
     * True from a full-charge edge until the next plug-in edge.
     */
    public boolean isFullChargeFlag() {
        return fullChargeFlag;
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public int getBatteryIcon(int batteryLevel, boolean pluggedIn) {
        int resId;
        if (batteryLevel >= BatteryLevelThresholds.LEVEL_100) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_11 : AppResources14.DrawableIds.ic_battery_11;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_90) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_10 : AppResources14.DrawableIds.ic_battery_10;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_80) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_9 : AppResources14.DrawableIds.ic_battery_9;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_70) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_8 : AppResources14.DrawableIds.ic_battery_8;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_60) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_7 : AppResources14.DrawableIds.ic_battery_7;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_50) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_6 : AppResources14.DrawableIds.ic_battery_6;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_40) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_5 : AppResources14.DrawableIds.ic_battery_5;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_30) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_4 : AppResources14.DrawableIds.ic_battery_4;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_20) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_3 : AppResources14.DrawableIds.ic_battery_3;
        } else if (batteryLevel >= BatteryLevelThresholds.LEVEL_10) {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_2 : AppResources14.DrawableIds.ic_battery_2;
        } else {
            resId = pluggedIn ? AppResources14.DrawableIds.ic_battery_charging_1 : AppResources14.DrawableIds.ic_battery_1;
        }
        return resId;
    }

    /**
     * Compares the new values with the cached fields. A change in level, charging, full or
     * temperature fires onBatteryChanged, and a plug change fires onPluggedChanged after it, so an
     * event where only the plug changes fires just the second. The fields start at level 60 with
     * all flags false, so a first event reporting 60, unplugged and not charging notifies nobody.
     */
    public void dispatchBatteryChange(int level, boolean pluggedIn, boolean charging, boolean chargeFull, boolean highTemperature) {
        boolean stateChanged = level != this.level || charging != this.charging
                || chargeFull != this.chargeFull || highTemperature != this.highTemperature;
        // 注意初值
        if (stateChanged) {
            // The presenter hears the change before any listener.
            batteryStorage.onChargeStateChanged(charging, chargeFull, highTemperature);
            for (BatteryListener l : listeners) {
                if (l == null) {
                    continue;
                }
                l.onBatteryChanged(level, charging, chargeFull, pluggedIn, highTemperature);
            }
        }

        if (pluggedIn != this.pluggedIn) {
            batteryStorage.onPlugStatusChanged(pluggedIn);
            for (BatteryListener l : listeners) {
                if (l == null) {
                    continue;
                }
                l.onPluggedChanged(pluggedIn);
            }
        }
    }

    /**
     * 是否处于低电量
     *
     * @param level 电池电量
     * @return true 处于低电量, false 不处于低电量
     */
    @Override
    public boolean isLowBattery(int level) {
        return level < LOW_LEVEL_THRESHOLD;
    }
}
