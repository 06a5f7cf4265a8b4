/*
 * Decides when to start and stop the on-device app and system update services, based on battery,
 * temperature, connectivity and system broadcasts. Battery readings from onRawChanged and network
 * changes from onConnectivityChanged update the power, network and temperature flags, which
 * canStartAppUpdate combines with the current mode config. startAppUpdate throttles starts, sends
 * the start broadcasts and schedules a check that sends the OTA check if no update process has
 * appeared. sendStopAppUpdate sends the stop broadcast only while an update service is running.
 * The ActionReceiver registered in the constructor handles plugin completion, battery-saving
 * modes, big-data reporting and behavior events.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.highTemp.IHighTempServicePresenter;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * @description 调度apk更新
 */
public class AppUpdateDispatcher implements BatteryHelper.BatteryChangedCallback, WifiHelper.ConnectivityCallback {

    private static final String TAG = "App_Update_AppUpdateDispatcher";
    private static final String PLUGIN_FINISH_ACTION = "com.brirevan.intent.action.PLUGIN_FINISH";
    private static final String USB_CONNECT_TYPE_KEY = "usbConnectType";
    private static final String IS_FROM_LOCAL_KEY = "isFromLocal";
    private static final String FINISH_APP_UPDATE_VALUE = "finishAppUpdate";
    private static final String START_APP_UPDATE_ACTION = "com.brirevan.action.receiver.START_APP_UPDATE";
    private static final String START_SYSTEM_APP_ACTION = "com.brirevan.action.receiver.START_SYSTEM_APP";
    private static final String STOP_APP_UPDATE_ACTION = "com.brirevan.action.receiver.STOP_APP_UPDATE";
    private static final String BEHAVIOR_EVENT_ACTION = "com.brirevan.action.receiver.BEHAVIOR_EVENT";
    private static final String FUNCTION_NAME_KEY = "functionName";
    private static final String EXTRAS_VALUE_KEY = "extrasValue";
    private static final String START_CHECK_VERSION_ACTION = "com.brirevan.systemupdate.START_CHECK_NEW_VERSION";

    private static final String THIRD_APP_SERVICE_CLASS = "com.brirevan.appupdate.service.ThirdAppService";
    private static final String SYSTEM_APP_SERVICE_CLASS = "com.brirevan.appupdate.service.SystemAppService";
    private static final String DOWNLOAD_SERVICE_CLASS = "com.brirevan.systemupdate_i11.service.DownloadService";
    private static final String PACKAGE_INSTALL_SERVICE_CLASS = "com.brirevan.systemupdate_i11.service.PackageInstallService";

    private static final String SEND_BIG_DATA_ACTION = "com.brirevan.systemupdate.sendbigdata";
    private static final String APP_NAME_KEY = "appName";
    private static final String OLD_VERSION_KEY = "old_version";
    private static final String NEW_VERSION_KEY = "new_version";
    private static final String IMAGE_SIZE_KEY = "imagesize";
    private static final String TIME_KEY = "time";
    private static final String TYPE_KEY = "type";

    private static final AtomicReference<AppUpdateDispatcher> INSTANCE = new AtomicReference<>();
    /**
     * Ten seconds in milliseconds. It is the minimum gap between starts in both startAppUpdate and
     * startAppUpdateIfAllowed, and the delay before the restart check.
     */
    private static final long QUICK_START_LIMIT = 10 * 1000;
    private Context context;
    /**
     * Set when a non-USB charger appears with enough battery, and cleared when power is removed.
     */
    private boolean powerConnected;
    /**
     * Hysteresis flag: true from crossing the stop temperature until the temperature falls back to
     * the restart threshold.
     */
    private boolean warnTemperatureReached;
    private boolean mobileConnected;
    private boolean wifiConnected;
    /**
     * Times of the last accepted trigger, each compared with QUICK_START_LIMIT. Separate fields
     * throttle theme updates and app update starts independently.
     */
    private long lastUpdateTriggerTime;
    private long lastAppUpdateStartTime;

    /**
     * Lock-free lazy creation: a thread that loses the compareAndSet race loops and returns the
     * stored instance.
     */
    public static AppUpdateDispatcher getInstance(Context context) {
        AppUpdateDispatcher appUpdateDispatcher;
        while (true) {
            appUpdateDispatcher = INSTANCE.get();
            if (appUpdateDispatcher != null) {
                break;
            }

            AppUpdateDispatcher update = new AppUpdateDispatcher(context);
            if (INSTANCE.compareAndSet(null, update)) {
                appUpdateDispatcher = update;
                break;
            }
        }

        return appUpdateDispatcher;
    }


    /**
     * Stores the application context and registers the ActionReceiver on it for the five actions
     * added below.
     */
    private AppUpdateDispatcher(Context context) {
        this.context = context.getApplicationContext();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BEHAVIOR_EVENT_ACTION);
        intentFilter.addAction(PLUGIN_FINISH_ACTION);
        intentFilter.addAction(SEND_BIG_DATA_ACTION);
        // 续航状态变更
        intentFilter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE");
        // 智能续航状态变更
        intentFilter.addAction("com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS");
        this.context.registerReceiver(new ActionReceiver(), intentFilter);
    }

    /**
     * All three must hold: charger connected, mobile or Wi-Fi up, and a mode config that asks for
     * app updates. Smart power save is checked separately in startAppUpdate.
     */
    private boolean canStartAppUpdate() {
        return powerConnected
                && (mobileConnected || wifiConnected)
                && isAppUpdateEnabled();
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in packages that are in the
     * stopped state, which are skipped by default.
     */
    private void startOta(Context context) {
        Logger.i(TAG, "Start OTA!");
        Intent intent = new Intent(START_CHECK_VERSION_ACTION);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Maps the arguments onto event parameter keys. old_version, new_version and imagesize are
     * renamed to camel case, while appName, time and type keep their names. Null arguments go into
     * the HashMap as null values.
     */
    private static void reportSystemUpdate(Context context, String appName, String oldVersion,
                                           String newVersion, String imageSize, String time,
                                           String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put(APP_NAME_KEY, appName);
        map.put("oldVersion", oldVersion);
        map.put("newVersion", newVersion);
        map.put("imageSize", imageSize);
        map.put(TIME_KEY, time);
        map.put(TYPE_KEY, type);
        BehaviorUtil.reportEvent(context, "system_update", map);
    }

    /**
     * Scans at most 40 running services for the OTA download or package install service class; a
     * missing ActivityManager or an empty list returns false.
     */
    private boolean isDownloadServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(40);
        if (lists.size() <= 0) {
            return false;
        }
        for (int i = 0; i < lists.size(); ++i) {
            String pn = lists.get(i).service.getClassName();
            if (DOWNLOAD_SERVICE_CLASS.equals(pn)
                    || PACKAGE_INSTALL_SERVICE_CLASS.equals(pn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same 40-service scan, looking for the system or third-party app update service. A missing
     * ActivityManager counts as not running, so sendStopAppUpdate then sends nothing.
     */
    private boolean isAppUpdateServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(40);
        if (lists.size() <= 0) {
            return false;
        }
        for (int i = 0; i < lists.size(); ++i) {
            String pn = lists.get(i).service.getClassName();
            if (SYSTEM_APP_SERVICE_CLASS.equals(pn)
                    || THIRD_APP_SERVICE_CLASS.equals(pn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by action; any action not listed is ignored.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BEHAVIOR_EVENT_ACTION.equals(action)) {
                Logger.i(TAG, "ClearBatteryInfoReceiver BEHAVIOR_EVENT");
                handleBehaviorEvent(context, intent);
            } else if (PLUGIN_FINISH_ACTION.equals(action)) {
                // Only a plugin finish whose usbConnectType is finishAppUpdate is handled; other
                // values do nothing.
                String usbConnectType = intent.getStringExtra(USB_CONNECT_TYPE_KEY);
                if (FINISH_APP_UPDATE_VALUE.equals(usbConnectType)) {
                    boolean isFromLocal = intent.getBooleanExtra(IS_FROM_LOCAL_KEY, false);
                    boolean otaInBootState = CtaPermissionUtil.isBlockedByPolicy(AppUpdateDispatcher.this.context, "com.brirevan.systemupdate_i11");
                    Logger.w(TAG, "is from local :" + isFromLocal + ",otaInBootState:" + otaInBootState);
                    // The OTA check is sent only when charging, online and update-enabled, the
                    // finish is not local, and the policy check for the system update package
                    // returns true. Any other combination sends START_SYSTEM_APP instead.
                    if (canStartAppUpdate() && !isFromLocal && otaInBootState) {
                        startOta(context);
                    } else {
                        Logger.i(TAG, "Start System App!");
                        Intent i = new Intent(START_SYSTEM_APP_ACTION);
                        // Unlike the other broadcasts here, this one excludes packages in the
                        // stopped state.
                        i.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
                        context.sendBroadcast(i);
                    }
                }
            } else if ("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE".equals(action)) {
                boolean longBattery = intent.getBooleanExtra(
                        "com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE", false);
                // Only switching long battery life on stops updates; switching it off does not
                // restart them here.
                if (longBattery) {
                    sendStopAppUpdate();
                }
            } else if ("com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS".equals(action)) {
                boolean on = intent.getBooleanExtra("SPS_STATUS", false);
                // Same rule for smart power save: turning it on stops updates, turning it off
                // starts nothing.
                if (on) {
                    sendStopAppUpdate();
                }
            } else if (SEND_BIG_DATA_ACTION.equals(action)) {
                reportSystemUpdate(context,
                        intent.getStringExtra(APP_NAME_KEY),
                        intent.getStringExtra(OLD_VERSION_KEY),
                        intent.getStringExtra(NEW_VERSION_KEY),
                        intent.getStringExtra(IMAGE_SIZE_KEY),
                        intent.getStringExtra(TIME_KEY),
                        intent.getStringExtra(TYPE_KEY));
            }
        }
    }

    private void handleBehaviorEvent(Context context, Intent intent) {
        String functionName = intent.getStringExtra(FUNCTION_NAME_KEY);
        HashMap<String, String> hmap;
        try {
            // A non-HashMap extra fails the cast, which is caught here as well.
            hmap = (HashMap<String, String>) intent.getSerializableExtra(EXTRAS_VALUE_KEY);
        } catch (RuntimeException e) {
            Logger.w(TAG, "invalid behavior extras");
            return;
        }

        // Without an extras map the event is reported by name only; otherwise it is reported with
        // its parameters.
        if (hmap == null) {
            BehaviorUtil.reportEvent(context, functionName);
        } else {
            BehaviorUtil.reportEvent(context, functionName, hmap);
        }
    }

    /**
     * Left empty: power state is tracked from onRawChanged.
     */
    @Override
    public void onPluggedInStatusChanged(boolean status) {
    }

    @Override
    public void onRawChanged(int level, int voltage, int health, int temperature, boolean present,
                             boolean online, boolean quickCharger, boolean usbCharger, boolean pc) {
        if (context == null) {
            return;
        }
        // Connection edge: fires once per connection when present is true, the level is above
        // BATTERY_POWER_LOWER and the charger is not USB. A reading that fails these tests leaves
        // powerConnected false, so a later reading can still fire it.
        if (present && !powerConnected && level > BatteryHelper.BATTERY_POWER_LOWER && !usbCharger) {
            Logger.i(TAG, "Start App Update,Receive Power Connected !");
            powerConnected = true;
            startAppUpdate(true);
            startAppUpdateIfAllowed();
        } else if (!present && powerConnected) {
            powerConnected = false;
            Logger.i(TAG, "Stop App Update,Receive Power Disconnected !");
            sendStopAppUpdate();
        } else {
            // Temperature hysteresis, checked only when neither power edge fired. With the default
            // warn value 460, updates stop at 455 or above and restart only at 450 or below;
            // readings from 451 to 454 keep the current state. The high-temperature presenter's
            // warn value replaces 460 when the presenter exists.
            int startTemperature = 460;
            IHighTempServicePresenter highTempServicePresenter = (IHighTempServicePresenter) ModeManager.getInstance().getPresenter(Mode.HIGH_TEMP);
            if (highTempServicePresenter != null) {
                startTemperature = highTempServicePresenter.getWarnTemperature();
            }
            int stopTemperature = startTemperature - 5;
            startTemperature -= 10;
            if (temperature >= stopTemperature) {
                if (!warnTemperatureReached) {
                    Logger.i(TAG, "Stop App Update,Receive Warn Temperature!");
                    warnTemperatureReached = true;
                    sendStopAppUpdate();
                }
            } else if (temperature <= startTemperature) {
                if (warnTemperatureReached) {
                    Logger.i(TAG, "Start App Update,Receive Warn Temperature End !");
                    warnTemperatureReached = false;
                    // A restart after cooling goes through the same throttle, mode and power-save
                    // checks as any other start.
                    startAppUpdate(false);
                    startAppUpdateIfAllowed();
                }
            }
        }
    }

    /**
     * 通知应用安装服务停止应用更新进程
     */
    private void sendStopAppUpdate() {
        if (context != null) {
            if (isAppUpdateServiceRunning(context)) {
                Intent intent = new Intent(STOP_APP_UPDATE_ACTION);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Exits early on a start within the last 10 seconds, a mode config that disables updates, or
     * smart power save being on. Rejected calls leave lastAppUpdateStartTime unchanged, so the
     * window still counts from the last accepted start.
     */
    private void startAppUpdate(boolean immediateStart) {
        long now = System.currentTimeMillis();
        if (now - lastAppUpdateStartTime < QUICK_START_LIMIT) {
            Logger.e(TAG, "limit quick start app update!");
            return;
        }
        if (!ModeManager.getInstance().getCurrentConfig().needAppUpdate()) {
            Logger.w(TAG, "禁用模式，不进行app update");
            return;
        }
        if (SpsStatusManager.getInstance(context).isSpsOn()) {
            Logger.w(TAG, "智能续航模式，不进行app update");
            return;
        }
        // The OTA check is sent only when the app update package is not blocked by policy and
        // canStartAppUpdate holds. The START_APP_UPDATE broadcast below is sent in either case.
        if (!CtaPermissionUtil.isBlockedByPolicy(context, "com.brirevan.appupdate") && canStartAppUpdate()) {
            startOta(context);
        }
        if (context != null) {
            lastAppUpdateStartTime = System.currentTimeMillis();
            Intent intent = new Intent(START_APP_UPDATE_ACTION);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(intent);

            // Ten seconds later, checks whether an app update process has come up and sends the
            // OTA check if it has not.
            RxUtils.runAfterMain(() -> {
                restartAppUpdateIfNotRunning();
            }, QUICK_START_LIMIT);
        }
    }

    private void restartAppUpdateIfNotRunning() {
        if (isAppUpdateProcessAbsent(context) && canStartAppUpdate()) {
            Logger.d(TAG, "app update not running");
            startOta(context);
        }
    }

    /**
     * Returns true only when no running process name starts with com.brirevan.appupdate. A missing
     * ActivityManager returns false, which skips the restart.
     */
    private boolean isAppUpdateProcessAbsent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : lists) {
            String processName = processInfo.processName;
            if (!TextUtils.isEmpty(processName) && processName.startsWith("com.brirevan.appupdate")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a theme update through DialConfigManager, throttled by its own 10-second window,
     * separate from startAppUpdate's.
     */
    private void startAppUpdateIfAllowed() {
        if (!isAppUpdateEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastUpdateTriggerTime < QUICK_START_LIMIT) {
            Logger.e(TAG, "limit quick start app update!");
            return;
        }
        if (context != null) {
            lastUpdateTriggerTime = System.currentTimeMillis();
            DialConfigManager.getInstance(context).startThemeUpdate();
        }
    }

    private boolean isAppUpdateEnabled() {
        if (!ModeManager.getInstance().getCurrentConfig().needAppUpdate()) {
            Logger.w(TAG, "禁用模式，不进行app update");
            return false;
        }
        return true;
    }

    /**
     * Left empty, like onQuickCharge below: these callbacks do not affect update decisions.
     */
    @Override
    public void onBatteryChanged(int level, boolean present, boolean online, boolean quickCharger, boolean usbCharger) {
    }

    @Override
    public void onQuickCharge(boolean quickCharger) {
    }

    @Override
    public void onConnectivityChanged(final boolean mobile, final boolean wifi) {
        // Runs the state update on the RxJava io scheduler; errors are only logged.
        Observable.just("")
                .map(new Func1<String, Void>() {
                    @Override
                    public Void call(String s) {
                        // Wi-Fi going from down to up requests a start and records both flags.
                        // Mobile requests a start only when neither network was up before, for
                        // example mobile going from false to true while Wi-Fi is off. A mobile
                        // change while Wi-Fi is up requests nothing.
                        if (wifi && !wifiConnected) {
                            Logger.i(TAG, "start app update wifi connect ");
                            wifiConnected = true;
                            mobileConnected = mobile;
                            startAppUpdate(false);
                            return null;
                        }
                        if (mobile && !wifiConnected && !mobileConnected) {
                            Logger.i(TAG, "start app update mobile connect ");
                            startAppUpdate(false);
                        }
                        mobileConnected = mobile;
                        wifiConnected = wifi;
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        // Do nothing.
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, e);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Do nothing.
                    }
                });
    }
}
