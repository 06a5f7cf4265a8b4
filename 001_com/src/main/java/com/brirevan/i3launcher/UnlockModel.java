/*
 * Supplies the unlock screen with device state through a map of named observable values. Each
 * value wraps one source: battery, class-mode broadcasts, time ticks, app-store download progress,
 * screen on/off, step counts from the motion client, or the current dial. The constructor builds
 * every wrapper once, and each wrapper registers with its source when it is built, so state is
 * tracked before anyone observes it. Callers read a value with getObservable or the typed getters
 * and attach one listener per key with observe; a later observe on the same key replaces the
 * earlier listener. dispose clears every listener and calls each wrapper's own dispose, while
 * isUnlockEnabled and isBusy consult the injected state machine and a system property instead.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brirevan.i3launcher.outside.appstore.bean.AppInfo;
import com.brirevan.keyguard.UnlockContract;
import com.brirevan.system.motion.MotionClient;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import rx.functions.Action1;
import rx.Subscription;

public class UnlockModel implements UnlockContract.Model {
    private static final String TAG = "UnlockModel";

    /**
     * Holds the application context obtained in the constructor, not the caller's context.
     */
    private final Context context;

    /**
     * Keyed by each wrapper's string key. The constructor adds seven entries, which fit without a
     * resize; any other key looks up as null.
     */
    private final Map<String, ObservableValue> stateMap = new HashMap<>(9);

    /**
     * May be null; isUnlockEnabled then reports unlocking as enabled.
     */
    private final StateMachine<RunnableState> stateMachine;

    /**
     * Starts at 0 and is only read and written through getLastUpdateTime and setLastUpdateTime;
     * nothing else in this class uses it.
     */
    private long lastTime = 0;

    /**
     * Read once from persist.sys.charge.usable at construction, so later property changes are not
     * seen; isBusy returns it.
     */
    private boolean chargeUsable;

    private UnlockModel(Context context, StateMachine<RunnableState> stateMachine) {
        Context appContext = context.getApplicationContext();
        this.context = appContext.getApplicationContext();
        this.stateMachine = stateMachine;

        chargeUsable = SystemProperties.getBoolean("persist.sys.charge.usable", false);

        // These literal keys equal the wrappers' KEY constants ("BatteryState", "IsClassMode",
        // "Time", "DownloadState"), which getScreenState and getModelState use for lookup.
        stateMap.put("BatteryState", new BatteryStateObservable(BatteryMonitor.getInstance(appContext)));
        stateMap.put("IsClassMode", new IsClassModeObservable(appContext));
        stateMap.put("Time", new TimeObservable(TimeChangeAlarm.getInstance(appContext)));
        stateMap.put("DownloadState", new DownloadStateObservable(AppStoreRepositoryImpl.getInstance(appContext)));
        stateMap.put(ScreenStateObservable.KEY, new ScreenStateObservable(appContext));
        stateMap.put(StepObservable.KEY, new StepObservable(appContext));
        // The dial wrapper is a static singleton, so every model shares one instance and its
        // single listener slot.
        stateMap.put("BaseDialsState", DialsStateObservable.getInstance(appContext));
    }

    /**
     * The only way to construct a model; stateMachine may be null.
     */
    public static UnlockModel create(Context context, StateMachine<RunnableState> stateMachine) {
        return new UnlockModel(context, stateMachine);
    }

    @Override
    public Boolean getScreenState() {
        // Reads the IsClassMode entry, so the result is the class-mode flag kept by
        // IsClassModeObservable; the screen on/off flag lives under ScreenStateObservable.KEY.
        return (Boolean) stateMap.get(IsClassModeObservable.KEY).get();
    }

    @Override
    public ModelState getModelState() {
        // Returns the live BatteryStateData object held by the wrapper, which battery callbacks
        // mutate in place.
        return (ModelState) stateMap.get(BatteryStateObservable.KEY).get();
    }

    @Override
    public boolean isUnlockEnabled() {
        boolean valid;
        if (stateMachine != null) {
            // currentState() must not return null, since getId is called on it. Example: id 2 or 8
            // gives true, while id -1 or 5 gives false.
            int stateId = stateMachine.currentState().getId();
            // the charge view must not be shown in these states
            valid = stateId != -1
                    && stateId != 3
                    && stateId != 4
                    && stateId != 5
                    && stateId != 6
                    && stateId != 7;
            Logger.debug(TAG, "canShowCharge() notChargeableStateStateMachine stateId=" + stateId + ", returned: " + valid);
        } else {
            // With no state machine, nothing blocks unlocking.
            valid = true;
        }
        return valid;
    }

    @Override
    public long getLastUpdateTime() {
        return lastTime;
    }

    @Override
    public void setLastUpdateTime(long updateTime) {
        lastTime = updateTime;
    }

    @Override
    public boolean isBusy() {
        // Reports only the charge-usable property read at construction.
        return chargeUsable;
    }

    @Override
    public ObservableValue getObservable(String key) {
        // Returns null for a key that is not in the map.
        return stateMap.get(key);
    }

    @Override
    public void observe(String key, ValueListener updateListener) {
        // An unknown key yields null, and the next line then throws NullPointerException. Each
        // wrapper keeps one listener, so observing a key again replaces the previous listener.
        ObservableValue value = stateMap.get(key);
        value.addListener(updateListener);
    }

    @Override
    public void dispose() {
        for (Map.Entry<String, ObservableValue> entry : stateMap.entrySet()) {
            ObservableValue value = entry.getValue();
            // Clearing the listener first means a source callback that arrives after disposal
            // finds null and notifies nobody.
            value.addListener(null);
            value.dispose();
        }
    }

    @Override
    public boolean isInitialized() {
        // All setup happens in the constructor, so the model reports itself ready as soon as it
        // exists.
        return true;
    }

    /**
     * A multi-listener variant: subscribe and unsubscribe manage a list instead of the single slot
     * behind addListener. AppChangeObservable implements it.
     */
    interface Observable<T> extends ObservableValue<T> {
        void subscribe(ValueListener updateListener);

        void unsubscribe(ValueListener updateListener);
    }

    /**
     * Exposes the current dial configuration and notifies its one listener when the clock-change
     * broadcast arrives; the value itself is re-read on every get.
     */
    public static class DialsStateObservable implements ObservableValue<DialConfig> {
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private static ObservableValue<DialConfig> instance;

        private UnlockContract.Model.ValueListener listener;

        private final Context context;

        private final BroadcastReceiver receiver;

        public static ObservableValue<DialConfig> getInstance(Context context) {
            // The context argument only matters on the first call; later calls return the instance
            // built with the first context.
            if (instance == null) {
                instance = new DialsStateObservable(context);
            }
            return instance;
        }

        private DialsStateObservable(Context context) {
            this.context = context;
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter admits only the clock-change action, so any non-null intent
                    // counts as a dial change.
                    if (intent == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onChanged(DialsStateObservable.this);
                    }
                }
            };

            context.registerReceiver(receiver, new IntentFilter("com.brirevan.dialstore.action.CLOCK_CHANGE"));
        }

        @Override
        public DialConfig get() {
            // Nothing is cached: each call asks DialCurrentUtil for the current dial.
            return DialCurrentUtil.getCurrentDial(context);
        }

        @Override
        public void set(DialConfig dataSource) {
            // The value is read-only, so set always throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {

        }

        @Override
        public String getKey() {
            return "BaseDialsState";
        }
    }

    /**
     * Wraps the motion client's step updates. Its value is a CountProvider whose counts are
     * fetched when subscribed, and changes are signalled through the listener.
     */
    static class StepObservable implements ObservableValue<CountProvider> {

        public static final String KEY = "Step";

        /**
         * Holds the Rx chain that performs listener registration; dispose unsubscribes it.
         */
        private Subscription subscription;

        private final StepDataSource stepData;

        private final MotionClient motionClient;

        private final UpdateListener updateListener;

        ValueListener listener;

        public StepObservable(Context appContext) {
            motionClient = new MotionClient(appContext);
            // Forwards each motion-client update to the current listener; updates that arrive with
            // no listener are dropped.
            updateListener = new UpdateListener() {
                @Override
                public void onUpdate() {
                    if (listener != null) {
                        listener.onChanged(StepObservable.this);
                        Logger.info(TAG, "onChanged is !=null");
                    }
                }
            };
            // Registration runs inside the Runnable given to RxUtils.createOnMainThread, once this
            // chain is subscribed. Emitted values and errors are only logged, so a registration
            // failure does not reach the constructor's caller.
            subscription = RxUtils
                    .createOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            motionClient.registerUpdateListener(updateListener);
                        }
                    })
                    .subscribe(RxUtils.<Object>logNext(TAG), RxUtils.logError(TAG));
            // The data source shares the same MotionClient, so counts and update notifications
            // come from one client.
            stepData = new StepDataSource(appContext, motionClient);
        }

        @Override
        public CountProvider get() {
            // Always returns the same StepDataSource, never a new value object.
            return stepData;
        }

        @Override
        public void set(CountProvider data) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            // Unsubscribes first, then unregisters. Any exception from unregistering is logged and
            // swallowed, so dispose still completes.
            RxUtils.unsubscribeQuietly(subscription);
            try {
                motionClient.unregisterUpdateListener(updateListener);
            } catch (Exception e) {
                Logger.info(TAG, "Exception" + e);
            }
        }

        @Override
        public String getKey() {
            return KEY;
        }

    }

    /**
     * Maps step figures onto CountProvider: today's steps become the unread count and the step
     * target becomes the total.
     */
    static class StepDataSource implements CountProvider {

        private final Context context;

        private final MotionClient motionClient;

        StepDataSource(Context context,
                       MotionClient motionClient) {
            this.context = context.getApplicationContext();
            this.motionClient = motionClient;
        }

        @Override
        public rx.Observable<Integer> getUnreadCount() {
            // fromCallable defers the call, so each subscription queries the motion client afresh,
            // on the subscribing thread unless the caller adds subscribeOn. An exception from the
            // client arrives as onError.
            return rx.Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return motionClient.getTodayStep();
                }
            });
        }

        @Override
        public rx.Observable<Integer> getTotalCount() {
            return rx.Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Deferred in the same way as getUnreadCount, but reads the step target.
                    return motionClient.getTargetStep();
                }
            });
        }
    }

    /**
     * Mirrors the app store's latest download report into one mutable DownloadStateData and
     * notifies its one listener after each report.
     */
    static class DownloadStateObservable implements ObservableValue<StateInfo> {

        public static final String KEY = "DownloadState";

        ValueListener listener;

        /**
         * A single shared instance that each callback overwrites and get returns.
         */
        final DownloadStateData downloadData = new DownloadStateData();

        private final AppInfoProvider.AppInfoListener downloadCallback = new AppInfoProvider.AppInfoListener() {
            @Override
            public void onAppInfoLoaded(AppInfo appInfo) {
                // Status 1 marks downloading and status 2 marks finished; any other status clears
                // both flags. Example: status 2 with progress 100 gives downloading=false,
                // finished=true and getStep()=100.
                downloadData.progress = appInfo.getProgress();
                downloadData.downloading = appInfo.getStatus() == 1;
                downloadData.finished = appInfo.getStatus() == 2;
                downloadData.name = appInfo.getName();
                // The listener is told only after all four fields are written, so a get from
                // inside onChanged sees the whole update.
                if (DownloadStateObservable.this.listener != null) {
                    DownloadStateObservable.this.listener.onChanged(DownloadStateObservable.this);
                }
            }
        };

        private final AppInfoProvider downloadManager;

        DownloadStateObservable(AppInfoProvider downloadManager) {
            this.downloadManager = downloadManager;
            // Registers at construction; dispose removes the same callback object.
            downloadManager.registerListener(downloadCallback);
        }

        @Override
        public StateInfo get() {
            return downloadData;
        }

        @Override
        public void set(StateInfo data) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            downloadManager.unregisterListener(downloadCallback);
        }

        @Override
        public String getKey() {
            return KEY;
        }
    }

    /**
     * A plain holder whose StateInfo getters map progress to getStep, downloading to isClassMode,
     * finished to isScreenOn, and the app name to getTime.
     */
    static class DownloadStateData implements StateInfo {

        String name;

        int progress;

        boolean downloading;

        boolean finished;

        @Override
        public int getStep() {
            return progress;
        }

        @Override
        public boolean isClassMode() {
            return downloading;
        }

        @Override
        public boolean isScreenOn() {
            return finished;
        }

        @Override
        public String getTime() {
            return name;
        }
    }

    /**
     * A mutable battery snapshot behind ModelState, where getters and setters pair by the field
     * they store. pluggedIn serves setClassMode, isClassMode and isBaseDialsShown; batteryLevel
     * serves the step-value pair; full serves the screen-on pair; usbCharge serves the
     * battery-shown pair; otaShown is written by setDownloadShown and read by isOtaShown.
     */
    static class BatteryStateData implements ModelState {

        /**
         * Kept only so isDownloadShown can call its isLowBattery check.
         */
        private final BatteryState batteryData;

        private boolean pluggedIn;

        private int batteryLevel;

        private boolean full;

        private boolean usbCharge;

        private boolean downloadShown;

        private boolean otaShown;

        BatteryStateData(BatteryState batteryData) {
            this.batteryData = batteryData;
        }

        @Override
        public boolean isBaseDialsShown() {
            Logger.debug(TAG, "isPluggedIn=" + pluggedIn);
            return pluggedIn;
        }

        @Override
        public void setClassMode(boolean isPluggedIn) {
            Logger.debug(TAG, "setIsPluggedIn=" + isPluggedIn);
            this.pluggedIn = isPluggedIn;
        }

        @Override
        public boolean isClassMode() {
            return pluggedIn;
        }

        @Override
        public int getStepValue() {
            return batteryLevel;
        }

        @Override
        public void setStepValue(int batteryValue) {
            this.batteryLevel = batteryValue;
        }

        @Override
        public boolean isScreenOn() {
            return full;
        }

        @Override
        public void setScreenOn(boolean isFull) {
            this.full = isFull;
        }

        @Override
        public boolean isBatteryShown() {
            return usbCharge;
        }

        @Override
        public void setBatteryShown(boolean isUsbCharge) {
            this.usbCharge = isUsbCharge;
        }

        @Override
        public boolean isDownloadShown() {
            // Not stored: it is computed on each call from the current level, so it follows
            // setStepValue without a setter of its own.
            return batteryData.isLowBattery(getStepValue());
        }

        @Override
        public boolean isOtaShown() {
            return this.otaShown;
        }

        @Override
        public void setDownloadShown(boolean isQuickCharging) {
            this.otaShown = isQuickCharging;
        }
    }

    /**
     * Bridges a BatteryState source to the model. It seeds a BatteryStateData from the source's
     * current readings, then updates it from battery callbacks and notifies its one listener after
     * each change.
     */
    static class BatteryStateObservable implements ObservableValue<ModelState> {

        public static final String KEY = "BatteryState";

        ValueListener listener;

        /**
         * get exposes this object directly, and the callbacks mutate it in place.
         */
        final ModelState batteryData;

        private final BatteryState.BatteryListener batteryListener;

        private final BatteryState batterySource;

        BatteryStateObservable(BatteryState batteryData) {
            // Fails fast on a null source before any field is set.
            AssertUtil.checkNotNull(batteryData, "BatteryStateObservable batteryData");
            this.batteryData = new BatteryStateData(batteryData);
            this.batteryData.setScreenOn(batteryData.isChargeFull());
            this.batteryData.setStepValue(batteryData.getLevel());
            boolean pluggedIn = batteryData.isPluggedIn();
            Logger.info(TAG, "BatteryStateObservable pluggedIn=" + pluggedIn);
            this.batteryData.setClassMode(pluggedIn);
            // The battery-shown flag starts from isHighTemperature, but the first onBatteryChanged
            // overwrites it with isQuickCharging.
            this.batteryData.setBatteryShown(batteryData.isHighTemperature());
            batteryListener = new BatteryState.BatteryListener() {
                @Override
                public void onBatteryChanged(int level, boolean isCharging, boolean isFull,
                                             boolean isUsbCharge, boolean isQuickCharging) {
                    // isCharging and isUsbCharge are not stored; the plugged state comes only from
                    // onPluggedChanged. Example: level 80, isFull false and isQuickCharging true
                    // give step value 80, screen-on false and battery-shown true.
                    BatteryStateObservable.this.batteryData.setStepValue(level);
                    BatteryStateObservable.this.batteryData.setScreenOn(isFull);
                    BatteryStateObservable.this.batteryData.setBatteryShown(isQuickCharging);
                    if (listener != null) {
                        listener.onChanged(BatteryStateObservable.this);
                    }
                }

                @Override
                public void onPluggedChanged(boolean isPlugged) {
                    BatteryStateObservable.this.batteryData.setClassMode(isPlugged);
                    if (listener != null) {
                        listener.onChanged(BatteryStateObservable.this);
                    }
                }

                @Override
                public void onQuickChargeChanged(boolean isQuickCharging) {
                    // Quick-charge changes land in otaShown through setDownloadShown, so
                    // isOtaShown reports them.
                    BatteryStateObservable.this.batteryData.setDownloadShown(isQuickCharging);
                    if (listener != null) {
                        listener.onChanged(BatteryStateObservable.this);
                    }
                }
            };
            // The source is stored before the listener is added, so dispose removes the same
            // listener object. Callbacks can only start after all the seeding above.
            this.batterySource = batteryData;
            this.batterySource.addListener(batteryListener);
        }

        @Override
        public ModelState get() {
            return batteryData;
        }

        @Override
        public void set(ModelState batteryValue) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            batterySource.removeListener(batteryListener);
        }

        @Override
        public String getKey() {
            return KEY;
        }
    }

    /**
     * Tracks package add and remove broadcasts, keeps the last matching intent, and passes each
     * one to every subscribed listener.
     */
    static class AppChangeObservable implements Observable<Intent> {

        private final BroadcastReceiver receiver;

        /**
         * Holds listeners in subscription order; duplicates are allowed, and unsubscribe removes
         * one occurrence.
         */
        private final ArrayList<ValueListener> listeners = new ArrayList<>();

        private final Context context;

        /**
         * Null until the first matching broadcast.
         */
        private Intent intent;

        private AppChangeObservable(Context context) {
            AssertUtil.checkNotNull(context, "InnerAppChangeObservable context");

            this.context = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // The package data scheme is needed for these actions to match, because package
            // broadcasts carry a package: URI as their data.
            intentFilter.addDataScheme("package");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    // Extracted before the switch, for logging only.
                    String pkgName = extractPackageName(intent);

                    switch (action) {
                        case Intent.ACTION_PACKAGE_ADDED:
                        case Intent.ACTION_PACKAGE_REMOVED:
                            Logger.debug(TAG, "InnerAppChangeObservable receive"
                                    + " action=" + action
                                    + "packageName = [" + pkgName + "]");

                            // Stored before notifying, so listeners that call get or
                            // getPackageName see this intent.
                            AppChangeObservable.this.intent = intent;
                            for (ValueListener listener : listeners) {
                                listener.onChanged(AppChangeObservable.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            context.registerReceiver(receiver, intentFilter);
        }

        @Override
        public Intent get() {
            return intent;
        }

        public String getAction() {
            // Returns an empty string, not null, when no broadcast has arrived yet or the intent
            // has no action.
            if (intent == null) {
                return "";
            }

            String action = intent.getAction();
            return action == null ? "" : action;
        }

        public String getPackageName() {
            // Requires that a broadcast has arrived, because extractPackageName dereferences the
            // stored intent.
            return extractPackageName(intent);
        }

        @Override
        public void set(Intent appIntent) {

        }

        /**
         * Does nothing; only listeners added through subscribe are notified.
         */
        @Override
        public void addListener(ValueListener listener) {

        }

        @Override
        public void dispose() {
            // Unregisters the receiver registered in the constructor; the subscribed listener list
            // is left as it is.
            context.unregisterReceiver(receiver);
        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public void subscribe(ValueListener updateListener) {
            listeners.add(updateListener);
        }

        @Override
        public void unsubscribe(ValueListener updateListener) {
            listeners.remove(updateListener);
        }

        /**
         * Returns "" when the intent has no action, no data URI, or no scheme-specific part.
         * Example: data package:com.example.app gives com.example.app.
         */
        private static String extractPackageName(Intent appIntent) {
            String action = appIntent.getAction();
            if (action == null) {
                return "";
            }
            Uri uri = appIntent.getData();
            if (uri == null) {
                return "";
            }
            String packageName = uri.getSchemeSpecificPart();
            return packageName == null ? "" : packageName;
        }
    }

    /**
     * Holds the class-mode flag, which starts from a persisted system property and then follows
     * the settings broadcast.
     */
    static class IsClassModeObservable implements ObservableValue<Boolean> {

        public static final String KEY = "IsClassMode";

        ValueListener<Boolean> listener;

        private boolean classMode;

        private final Context context;

        private final BroadcastReceiver classModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                switch (action) {
                    case "com.brirevan.setting.action.CLASS.ACTION":
                        // A broadcast without the state extra sets class mode to false. The field
                        // is updated before notifying, so the listener's get returns the new
                        // state.
                        classMode = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                        if (listener != null) {
                            listener.onChanged(IsClassModeObservable.this);
                        }
                        break;
                }
            }
        };

        private Subscription subscription;

        IsClassModeObservable(Context context) {
            AssertUtil.checkNotNull(context, "IsClassModeObservable context");
            this.context = context;
            // This is the value until the first broadcast arrives; a missing property reads as
            // false.
            classMode = SystemProperties.getBoolean("persist.sys.classmodestatus", false);

            // Receiver registration is wrapped in RxUtils.createOnMainThread and runs once
            // subscribed; errors are only logged.
            subscription = RxUtils
                    .createOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            context.registerReceiver(classModeReceiver, new IntentFilter("com.brirevan.setting.action.CLASS.ACTION"));
                        }
                    })
                    .subscribe(RxUtils.<Object>logNext(TAG), RxUtils.logError(TAG));
        }

        @Override
        public Boolean get() {
            return classMode;
        }

        @Override
        public void set(Boolean isClassMode) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener<Boolean> listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            RxUtils.unsubscribeQuietly(subscription);
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch absorbs it, so dispose completes.
                context.unregisterReceiver(classModeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getKey() {
            return KEY;
        }
    }

    /**
     * Carries no value: get always returns null, and the change notification from TimeChangeAlarm
     * is the only signal.
     */
    static class TimeObservable implements ObservableValue<Void> {

        private final TimeChangeAlarm.TimeChangeListener timeChangeListener;

        public static final String KEY = "Time";

        private final TimeChangeAlarm timeAlarm;

        private ValueListener listener;

        TimeObservable(TimeChangeAlarm timeAlarm) {
            AssertUtil.checkNotNull(timeAlarm, "TimeObservable timeChangeAlarm");
            this.timeAlarm = timeAlarm;
            timeChangeListener = new TimeChangeAlarm.TimeChangeListener() {
                @Override
                public void onTimeChange() {
                    if (listener != null) {
                        listener.onChanged(TimeObservable.this);
                    }
                }
            };
            // Added at construction; dispose removes the same listener object.
            this.timeAlarm.addListener(timeChangeListener);
        }

        @Override
        public Void get() {
            return null;
        }

        @Override
        public void set(Void timeUpt) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            timeAlarm.removeListener(timeChangeListener);
        }

        @Override
        public String getKey() {
            return KEY;
        }
    }

    /**
     * Tracks screen on/off from system broadcasts and notifies its one listener on each.
     */
    static class ScreenStateObservable implements ObservableValue<Boolean> {

        public static final String KEY = "ScreenState";

        ValueListener listener;

        /**
         * Treated as on until the first screen broadcast arrives.
         */
        Boolean screenOn = true;

        private final Context context;

        private Subscription subscription;

        ScreenStateObservable(Context context) {
            AssertUtil.checkNotNull(context, "ScreenStateObservable context");
            this.context = context;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // BroadcastObservable delivers each matching intent to the action below, and errors
            // are only logged.
            subscription = BroadcastObservable
                    .fromBroadcast(context, intentFilter)
                    .subscribe(new Action1<Intent>() {
                        @Override
                        public void call(Intent intent) {
                            String action = intent.getAction();
                            if (action == null) {
                                return;
                            }
                            switch (action) {
                                case Intent.ACTION_SCREEN_ON:
                                    Logger.info(TAG, "ACTION_SCREEN_ON");
                                    // The flag is set before notifying, so the listener reads the
                                    // new value.
                                    screenOn = true;
                                    if (listener != null) {
                                        listener.onChanged(ScreenStateObservable.this);
                                    }
                                    break;
                                case Intent.ACTION_SCREEN_OFF:
                                    Logger.info(TAG, "ACTION_SCREEN_OFF");
                                    screenOn = false;
                                    if (listener != null) {
                                        listener.onChanged(ScreenStateObservable.this);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, RxUtils.logError(TAG));
        }

        @Override
        public Boolean get() {
            return screenOn;
        }

        @Override
        public void set(Boolean isScreenOn) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addListener(ValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispose() {
            RxUtils.unsubscribeQuietly(subscription);
            // Nulled after unsubscribing, so the object does not keep the finished subscription.
            subscription = null;
        }

        @Override
        public String getKey() {
            return KEY;
        }
    }
}
