/*
 * Keeps the per-app function switches in memory, keyed by package name, and uses them to decide
 * whether an app may run, be shown or use data. A full server sync fills the map and the database
 * and ends by telling listeners and broadcasting an init-complete intent; single-app syncs, local
 * updates and linked parent/child switches then change single entries. The map is shared by the
 * server callback, the query methods and the update paths. Alarms set by checkDisabledPeriod fire
 * a broadcast that force-stops the app. While the migration flag is set, sync results and
 * single-app syncs are dropped.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.common.receiver.AppChangeReceiver;
import com.brirevan.function.api.funmanager.bean.NetFunItem;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.function.bean.ImFunSwitch;
import com.brirevan.function.bean.ImSaveElectricitySwitch;
import com.brirevan.funmanager.net.bean.NetCallbackParams;
import com.brirevan.funmanager.net.bean.NetCallbackRespond;
import com.brirevan.funmanager.net.bean.NetFunAllParams;
import com.brirevan.funmanager.net.bean.NetFunAllRespond;
import com.brirevan.funmanager.net.bean.NetFunParams;
import com.brirevan.funmanager.net.bean.NetFunRespond;
import com.brirevan.funmanager.utils.bean.DisabledPeriodExtra;
import com.brirevan.funmanager.utils.bean.UsageDataExtra;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import rx.Completable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

public class FunSwitchManager2 {

    private static final String TAG = "FunManager";

    /**
     * Broadcast action the kill alarm fires; it is bound to this app's package and handled by
     * killAppReceiver, which force-stops the package named in EXTRA_PACKAGE_NAME.
     */
    private static final String ACTION_KILL_APP = "com.brirevan.funmanager.ACTION.KILL_APP";

    private static final String EXTRA_PACKAGE_NAME = "com.brirevan.funmanager.EXTRA.PACKAGE_NAME";

    private static final String ACTION_ALARM_CLOCK_SWITCH_ON = "com.brirevan.funmanager.action.ALARM_CLOCK_FUNCTION_SWITCH_ON";

    private static final String ACTION_CLOCK = "com.brirevan.alarmclock.action.CLOCK_ACTION";

    private static final String EXTRA_CLOCK_STATE = "com.brirevan.alarmclock.key.CLOCK_STATE";

    /**
     * Broadcast whose boolean extra EXTRA_MIGRATE_INSTALLING sets isMigrating.
     */
    private static final String ACTION_INSTALLING_APK = "com.brirevan.migration.action.INSTALLING_APK";

    private static final String EXTRA_MIGRATE_INSTALLING = "migrate_installing";

    /**
     * Installing or removing this package also adds or removes its extra switches and starts a
     * full resync.
     */
    public static final String WEICHAT_PACKAGE = "com.brirevan.weichat";

    /**
     * Holds the single instance; getInstance is also synchronized, so at most one manager is
     * built.
     */
    private final static AtomicReference<FunSwitchManager2> instance = new AtomicReference<>();

    private Context context;

    private ActivityManager activityManager;

    private AlarmManager alarmManager;

    /**
     * Cache of switches by package name. It is cleared and refilled by a full sync, and it can be
     * replaced as a whole by a database load or by initFunSwitchesFromParams, so callers must not
     * keep a reference to it.
     */
    private Map<String, NetFunSwitch> netFunSwitchMap = new ConcurrentHashMap<>();

    /**
     * Guards funDataCallbacks and appCallbacksMap, and serialises listener notification with
     * registration.
     */
    private final Object lock = new Object();

    /**
     * Every registered listener, used only for the sync-all-completed notification.
     */
    private final Set<FunSwitchListener> funDataCallbacks = new HashSet<>();

    /**
     * Listeners per registered package; whitelisted packages are looked up under the key
     * "com.brirevan.ALL_APP".
     */
    private final Map<String, Set<FunSwitchListener>> appCallbacksMap = new HashMap<>();

    private BroadcastReceiver killAppReceiver = null;

    private AppChangeReceiver.PackageChangeListener appChangeListener;

    /**
     * One pending kill alarm per package, so that a new alarm can cancel the previous one for the
     * same package.
     */
    private Map<String, PendingIntent> killAlarmIntents = new HashMap<>();

    private Subscription registerSubscription;

    private BroadcastReceiver migrateReceiver = null;

    /**
     * Set and cleared by migrateReceiver and cleared by resetMigrating; while true, server results
     * are ignored and syncFun sends nothing.
     */
    private boolean isMigrating;

    /**
     * Receives the results of all three server calls: full sync, single-app install/uninstall
     * sync, and status report.
     */
    private FunHttpServeImpl.FunResultListener syncFunCallback = new FunHttpServeImpl.FunResultListener() {
        @Override
        public void onFunAllResult(NetFunAllRespond netFunAllRespond) {
            // A null response or a null switch list leaves the cache and database as they were,
            // and no init-complete is sent.
            if (netFunAllRespond == null || netFunAllRespond.getWatchSwitches() == null) {
                Logger.error(TAG, "syncAllFun netFunRespond is null");
                return;
            }
            if (isMigrating) {
                Logger.debug(TAG, "is migrating apk , return");
                return;
            }

            List<NetFunSwitch> netFunSwitches = netFunAllRespond.getWatchSwitches();
            // Linkage is resolved before storing, so the database and cache receive the combined
            // status and each switch keeps its own status in selfSwitchStatus.
            for (NetFunSwitch netFunSwitch : netFunSwitches) {
                dealLinkageSwitch(netFunSwitch);
            }

            dealAllFunData(netFunSwitches);
            // Runs after dealAllFunData so that listeners and the broadcast see the refilled map.
            sendInitCompleted();
        }

        @Override
        public void onFunResult(int install, NetFunRespond netFunRespond) {
            if (isMigrating) {
                Logger.debug(TAG, "is migrating apk , return");
                return;
            }
            // Only the first returned switch is used; an empty or null list changes nothing.
            if (netFunRespond.getWatchSwitches() != null && netFunRespond.getWatchSwitches().size() > 0) {
                NetFunSwitch netFunSwitch = netFunRespond.getWatchSwitches().get(0);
                if (install == 1) {
                    // 安装
                    FunDbServiceImpl.getInstance(context).insertFunSwitch(netFunSwitch);
                    netFunSwitchMap.put(netFunSwitch.getAppPackage(), netFunSwitch);
                    // Listeners are notified on the main thread for installs; uninstalls only
                    // delete from the database and cache without notifying.
                    Completable.fromAction(new Action0() {
                        @Override
                        public void call() {
                            notifyFunDataChanged(netFunSwitch.getAppPackage(), netFunSwitch);
                        }
                    }).subscribeOn(MainThreadScheduler.mainThread()).subscribe(RxUtils.logCompletion(TAG +
                            "_syncFun"), RxUtils.logError(TAG + "_syncFun"));
                } else if (install == 0) {
                    // 卸载
                    FunDbServiceImpl.getInstance(context).deleteFunSwitch(netFunSwitch.getAppPackage());
                    netFunSwitchMap.remove(netFunSwitch.getAppPackage());
                }
            }
        }

        @Override
        public void onCallbackResult(NetCallbackRespond netCallbackRespond) {
            Logger.debug(TAG, "netCallbackRespond" + netCallbackRespond.toString());
        }
    };

    /**
     * Receives the application context from getInstance; registers the package listener, both
     * receivers and a content observer at construction, so a single getInstance call starts all of
     * them.
     */
    private FunSwitchManager2(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (appChangeListener == null) {
            appChangeListener = new AppChangeReceiver.PackageChangeListener() {
                @Override
                public void onPackageChanged(String pkg) {
                    // do nothing
                }

                @Override
                public void onWebAppAdded(String name, String pkg, String url, int versionCode) {
                    // Web apps go into the whitelist, so their changes reach listeners registered
                    // under the ALL_APP key, and then a single install sync is requested.
                    FunSwitchConfig.whitelistPackages.put(pkg, pkg);
                    syncFun(1, pkg);
                }

                @Override
                public void onNewAppDownload(String pkg, String label, int state) {

                }

                @Override
                public void onNewAppDownloadCancel(String pkg) {

                }

                @Override
                public void onPackageAdded(String pkg) {
                    // Whitelisted first, so the server result for this install is routed to the
                    // ALL_APP listeners.
                    FunSwitchConfig.whitelistPackages.put(pkg, pkg);
                    if (Objects.equals(pkg, WEICHAT_PACKAGE)) {
                        FunSwitchConfig.getInstance(context).addWeichatSwitches();
                        syncAllFun();
                    }
                    syncFun(1, pkg);
                }

                @Override
                public void onPackageReplaced(String pkg) {
                    // do nothing
                }

                @Override
                public void onPackageRemoved(String pkg) {
                    // Removed only when the stored value equals the key, so entries whose value
                    // differs from their package are kept.
                    if (FunSwitchConfig.whitelistPackages.containsKey(pkg) && Objects.equals(FunSwitchConfig
                            .whitelistPackages.get(pkg), pkg)) {
                        FunSwitchConfig.whitelistPackages.remove(pkg);
                    }
                    if (Objects.equals(pkg, WEICHAT_PACKAGE)) {
                        FunSwitchConfig.getInstance(context).removeWeichatSwitches();
                        syncAllFun();
                    }
                    // Uninstall sync: the server answer deletes the switch from database and
                    // cache.
                    syncFun(0, pkg);
                }
            };
            AppChangeReceiver.getInstance(context).addCallback(appChangeListener);
        }
        registerKillAppReceiver();
        registerMigrateReceiver();

        // One observer instance watches both the switch and item URIs, including descendants, with
        // callbacks on the main looper.
        FunDataObserver fooObserver = new FunDataObserver(new Handler(Looper.getMainLooper()));
        context.getContentResolver().registerContentObserver(FunDbServiceImpl.SWITCH_URI, true, fooObserver);
        context.getContentResolver().registerContentObserver(FunDbServiceImpl.ITEM_URI, true, fooObserver);
    }

    /**
     * The listener is added to the global set and to the set for appPackage; HashSet ignores a
     * second add of the same listener. Example: registering L for "a" and then for "b" puts L once
     * in the global set and once in each package set.
     */
    public void registerFunDataCallback(String appPackage, FunSwitchListener funDataCallback) {
        synchronized (lock) {
            Logger.debug(TAG, "registerFunDataCallback:appPackage=" + appPackage +
                    ",funDataCallback=" + funDataCallback);
            funDataCallbacks.add(funDataCallback);
            Set<FunSwitchListener> funDataCallbacks = appCallbacksMap.get(appPackage);
            if (funDataCallbacks == null) {
                funDataCallbacks = new HashSet<>();
                appCallbacksMap.put(appPackage, funDataCallbacks);
            }
            funDataCallbacks.add(funDataCallback);
        }
    }

    /**
     * Removes the listener from the global set even if it is still registered for other packages;
     * an emptied package set stays in the map.
     */
    public void unregisterFunDataCallback(String appPackage, FunSwitchListener funDataCallback) {
        synchronized (lock) {
            Logger.debug(TAG, "unregisterFunDataCallback:appPackage=" + appPackage +
                    ",funDataCallback=" + funDataCallback);
            funDataCallbacks.remove(funDataCallback);
            Set<FunSwitchListener> funDataCallbacks = appCallbacksMap.get(appPackage);
            if (funDataCallbacks != null) {
                funDataCallbacks.remove(funDataCallback);
            }
        }
    }

    private void notifySyncAllFunCompleted(Map<String, NetFunSwitch> allFunMap) {
        synchronized (lock) {
            // Iterates over a copy of the set and catches each listener's exception, so one
            // failing listener does not stop the rest.
            List<FunSwitchListener> funDataCallbacks = new ArrayList<>(this.funDataCallbacks);
            for (FunSwitchListener funDataCallback : funDataCallbacks) {
                try {
                    funDataCallback.syncAllFunCompleted(allFunMap);
                } catch (Exception err) {
                    Logger.error(TAG, "syncAllFunCompleted:", err);
                }
            }
        }
    }

    private void notifyQueryFunCompleted(FunSwitchListener callback, NetFunSwitch netFunSwitch) {
        callback.queryFunCompleted(netFunSwitch);
    }


    /**
     * 执行回调，期间不允许更改Callbacks的集合
     *
     * @param appPackage   应用包名
     * @param netFunSwitch 功能开关信息
     */
    private void notifyFunDataChanged(String appPackage, NetFunSwitch netFunSwitch) {
        synchronized (lock) {
            // Whitelisted packages share one listener key. Example: after onPackageAdded("x"), a
            // change to "x" reaches listeners registered under "com.brirevan.ALL_APP", not those
            // registered under "x".
            String keyPackage = (FunSwitchConfig.whitelistPackages.containsKey(appPackage) ? "com.brirevan.ALL_APP" :
                    appPackage);

            // When the config maps this package to a system property, the switch status is written
            // there before any listener runs.
            String systemProperty = FunSwitchConfig.getInstance(context).getSystemProperty(appPackage);
            if (!TextUtils.isEmpty(systemProperty)) {
                Logger.debug(TAG, "systemProperty " + systemProperty + " value " + netFunSwitch.getSwitchStatus());
                SystemProperties.setInt(systemProperty, netFunSwitch.getSwitchStatus());
            }

            Logger.debug(TAG, "funDataChanged:appPackage=" + appPackage + ",keyPackage=" + keyPackage);
            Set<FunSwitchListener> funDataCallbacks = appCallbacksMap.get(keyPackage);
            if (funDataCallbacks != null) {
                // Iterates the live set under the lock, so a listener that registers or
                // unregisters here would change the set during iteration.
                for (FunSwitchListener funDataCallback : funDataCallbacks) {
                    Logger.debug(TAG, "funDataChanged:funDataCallback=" + funDataCallback);
                    funDataCallback.funDataChanged(netFunSwitch);
                }
            }
        }
    }

    /**
     * Stores the application context, so an activity passed in is not kept alive by the singleton.
     */
    public static synchronized FunSwitchManager2 getInstance(Context context) {
        FunSwitchManager2 got = instance.get();
        if (got == null) {
            got = new FunSwitchManager2(context.getApplicationContext());
            instance.set(got);
        }
        return got;
    }

    /**
     * Only 1 counts as on; null, 0 and any other value return false.
     */
    public static boolean isSwitchOn(Integer switchStatus) {
        if (switchStatus == null) {
            return false;
        }
        return switchStatus == 1;
    }

    /**
     * Clears all listeners and undoes the constructor's package listener and receiver
     * registrations.
     */
    private void release() {
        synchronized (lock) {
            funDataCallbacks.clear();
            appCallbacksMap.clear();
        }
        if (appChangeListener != null) {
            AppChangeReceiver.getInstance(context).removeCallback(appChangeListener);
            appChangeListener = null;
        }
        unregisterKillAppReceiver();
        unregisterMigrateReceiver();
    }

    /**
     * Runs the full sync on the IO scheduler; the result arrives later in
     * syncFunCallback.onFunAllResult.
     */
    public void syncAllFun() {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                doSyncAllFun();
            }
        }).subscribeOn(Schedulers.io()).subscribe(RxUtils.emptyCompletedAction(), RxUtils.logError(TAG +
                "_syncAllFun"));
    }

    private void doSyncAllFun() {
        final String watchId = WatchUtil.getWatchId();
        // No watch id means no request and no init-complete broadcast.
        if (TextUtils.isEmpty(watchId)) {
            return;
        }
        NetFunAllParams getAllFunParams = FunSwitchConfig.getInstance(context).getAllFunParams();
        getAllFunParams.setWatchId(watchId);
        Logger.verbose(TAG, "syncAllFun:netFunAllParams=" + getAllFunParams);
        FunHttpServeImpl.getInstance(context).syncAllFun(getAllFunParams, syncFunCallback);
    }

    /**
     * install is 1 for an added package and 0 for a removed one; the value is passed to the server
     * and comes back in onFunResult.
     */
    private void syncFun(final int install, final String appPackage) {
        Observable.create(new Observable.OnSubscribe<NetFunParams>() {
            @Override
            public void call(Subscriber<? super NetFunParams> subscriber) {
                NetFunParams netFunParams;
                String watchId = WatchUtil.getWatchId();
                // Returning without onNext or onCompleted means nothing is sent and the subscriber
                // is never called.
                if (TextUtils.isEmpty(watchId)) {
                    Logger.error(TAG, "syncFun watchId is null");
                    return;
                }

                if (isMigrating) {
                    Logger.debug(TAG, "is migrating apk , return");
                    return;
                }
                if (isMigrating) {
                    Logger.debug(TAG, "is migrating apk , return");
                    return;
                }
                netFunParams = new NetFunParams();
                netFunParams.setWatchId(watchId);
                netFunParams.setInstall(install);
                NetFunParams.Item funItem = new NetFunParams.Item();
                // Only the package identifies the app here; the switch id is left null for the
                // server to resolve.
                funItem.setSwitchId(null);
                funItem.setAppPackage(appPackage);
                netFunParams.setItem(funItem);
                subscriber.onNext(netFunParams);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<NetFunParams>() {
            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "syncFun " + e);
            }

            @Override
            public void onNext(NetFunParams netFunParams) {
                handleFunParams(netFunParams);
            }

            @Override
            public void onCompleted() {

            }

            public void handleFunParams(NetFunParams netFunParams) {
                Logger.debug(TAG, "syncFun netFunParams = " + netFunParams);
                FunHttpServeImpl.getInstance(context).syncFun(netFunParams, syncFunCallback);
            }
        });
    }

    /**
     * Reports one switch change to the server on the IO thread; skipped without a watch id.
     */
    private void reportFunSwitch(final ImFunSwitch imFunSwitch) {
        Observable.create(new Observable.OnSubscribe<NetCallbackParams>() {
            @Override
            public void call(Subscriber<? super NetCallbackParams> subscriber) {
                String watchId = WatchUtil.getWatchId();
                if (TextUtils.isEmpty(watchId)) {
                    return;
                }

                NetCallbackParams netCallbackParams = new NetCallbackParams();
                netCallbackParams.setWatchId(watchId);
                List<NetCallbackParams.WatchSwitch> watchSwitches = new ArrayList<>();
                NetCallbackParams.WatchSwitch watchSwitch = new NetCallbackParams.WatchSwitch();
                watchSwitch.setExtend(imFunSwitch.getExtend());
                watchSwitch.setAppPackage(imFunSwitch.getAppPackage());
                watchSwitch.setSwitchId(imFunSwitch.getSwitchId());
                // A null status is not set on the report.
                if (imFunSwitch.getSwitchStatus() != null) {
                    watchSwitch.setSwitchStatus(imFunSwitch.getSwitchStatus());
                }
                // The item's package is cleared before the item is attached, so the package is
                // carried only at the switch level.
                if (imFunSwitch.getItem() != null) {
                    imFunSwitch.getItem().setAppPackage(null);
                }
                watchSwitch.setItem(imFunSwitch.getItem());
                watchSwitches.add(watchSwitch);
                netCallbackParams.setWatchSwitches(watchSwitches);
                subscriber.onNext(netCallbackParams);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<NetCallbackParams>() {
            @Override
            public void call(NetCallbackParams netCallbackParams) {
                handleCallbackParams(netCallbackParams);
            }

            public void handleCallbackParams(NetCallbackParams netCallbackParams) {
                Logger.debug(TAG, "callback netCallbackParams = " + netCallbackParams);
                FunHttpServeImpl.getInstance(context).syncCallback(netCallbackParams, syncFunCallback);
            }
        }, RxUtils.logError(TAG + "_callback"));
    }

    /**
     * Every switch is written to the database, but those with an empty package are left out of the
     * cache because it is keyed by package.
     */
    private void dealAllFunData(List<NetFunSwitch> netFunSwitchs) {
        FunDbServiceImpl.getInstance(context).insertFunData(netFunSwitchs);
        // Cleared before refilling, so packages missing from the server list drop out of the
        // cache.
        netFunSwitchMap.clear();
        for (NetFunSwitch netFunSwitch : netFunSwitchs) {
            Logger.debug(TAG, "dealAllFunData: " + netFunSwitch);
            if (TextUtils.isEmpty(netFunSwitch.getAppPackage())) {
                Logger.error(TAG, "dealAllFunData netFunSwitch appPackage is null " + netFunSwitch.getSwitchId());
                continue;
            }
            netFunSwitchMap.put(netFunSwitch.getAppPackage(), netFunSwitch);
        }
    }

    private void sendInitCompleted() {
        Logger.info(TAG, "sendInitCompleted...");
        notifySyncAllFunCompleted(netFunSwitchMap);
        Intent intent = new Intent("com.brirevan.funmanager.FUN_DATA_INIT_COMPLETE");
        context.sendBroadcast(intent);
    }

    /**
     * Loads lazily: an empty cache is filled from the database, or from the launcher defaults when
     * the query returns null. Returns null for an empty package or an unknown one.
     */
    public synchronized NetFunSwitch getFunSwitch(String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            Logger.error(TAG, "appPackage is null");
            return null;
        }
        if (netFunSwitchMap == null || netFunSwitchMap.size() == 0) {
            netFunSwitchMap = FunDbServiceImpl.getInstance(context).queryAllFunSwitches();
            if (netFunSwitchMap == null) {//向数据库查询失败，那么读取参数设置到列表里
                initFunSwitchesFromParams();
            }
        }
        if (netFunSwitchMap != null && netFunSwitchMap.containsKey(appPackage)) {
            return netFunSwitchMap.get(appPackage);
        }
        return null;
    }

    /**
     * A cache hit calls back at once on the calling thread. A miss reloads the whole cache on the
     * IO thread, replacing the map, and calls back only if a switch is found and the listener is
     * still reachable.
     */
    public synchronized void queryByPackageName(final String appPackage, FunSwitchListener queryCallback) {
        if (TextUtils.isEmpty(appPackage) || queryCallback == null) {
            Logger.error(TAG, "appPackage or queryCallback is null");
            return;
        }
        if (netFunSwitchMap != null && netFunSwitchMap.containsKey(appPackage)) {
            notifyQueryFunCompleted(queryCallback, netFunSwitchMap.get(appPackage));
            return;
        }

        // Held weakly so that a pending query does not keep the listener's owner alive.
        final WeakReference<FunSwitchListener> reference = new WeakReference<>(queryCallback);
        Observable.create(new Observable.OnSubscribe<NetFunSwitch>() {
            @Override
            public void call(Subscriber<? super NetFunSwitch> subscriber) {
                netFunSwitchMap = FunDbServiceImpl.getInstance(context).queryAllFunSwitches();
                if (netFunSwitchMap == null) {//向数据库查询失败，那么读取参数设置到列表里
                    initFunSwitchesFromParams();
                }
                subscriber.onNext(netFunSwitchMap.get(appPackage));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<NetFunSwitch>() {
            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "queryByPackageName " + e);
            }

            @Override
            public void onNext(NetFunSwitch netFunSwitch) {
                handleFunSwitch(netFunSwitch);
            }

            @Override
            public void onCompleted() {

            }

            public void handleFunSwitch(NetFunSwitch netFunSwitch) {
                Logger.debug(TAG, "queryByPackageName netFunSwitch = " + netFunSwitch);
                if (netFunSwitch != null) {
                    FunSwitchListener queryCallback = reference.get();
                    if (queryCallback == null) {
                        return;
                    }
                    notifyQueryFunCompleted(queryCallback, netFunSwitch);
                }
            }
        });
    }

    /**
     * Builds default switches from the launcher items; when a package appears more than once, only
     * its first item is used. Items carry no sub-items here.
     */
    private void initFunSwitchesFromParams() {
        netFunSwitchMap = new ConcurrentHashMap<>();
        List<NetFunAllParams.Item> launcherItems = FunSwitchConfig.getInstance(context).getLauncherItems();
        for (NetFunAllParams.Item item : launcherItems) {
            NetFunSwitch netFunSwitch = netFunSwitchMap.get(item.getAppPackage());
            if (netFunSwitch == null) {
                netFunSwitch = new NetFunSwitch();
                netFunSwitch.setSwitchId(item.getSwitchId());
                netFunSwitch.setAppPackage(item.getAppPackage());
                netFunSwitch.setSwitchStatus(item.getSwitchStatus());
                netFunSwitch.setUpdateStatus(item.getUpdateStatus());
                netFunSwitchMap.put(item.getAppPackage(), netFunSwitch);
            }
        }
    }

    /**
     * Applies a local switch change: database first, then cache, listeners, child switches and an
     * optional report to the server. Nothing beyond the alarm broadcast happens if the database
     * switch update fails.
     */
    public void updateFunData(ImFunSwitch imFunData) {
        Logger.debug(TAG, "updateFunData:imFunData=" + imFunData);
        String appPackage = imFunData.getAppPackage();
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        // For switch id 2742, a null or zero status sends the alarm-clock switch-on broadcast; any
        // other status sends the clock action with state false.
        if (imFunData != null && 2742 == imFunData.getSwitchId()) {
            if (IntegerChecks.isNullOrZero(imFunData.getSwitchStatus())) {
                context.sendBroadcast(new Intent(ACTION_ALARM_CLOCK_SWITCH_ON));
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_CLOCK);
                intent.putExtra(EXTRA_CLOCK_STATE, false);
                context.sendBroadcast(intent);
            }
        }
        boolean flag = FunDbServiceImpl.getInstance(context).updateFunSwitch(imFunData);
        if (flag) {
            if (imFunData.getItem() != null) {
                // The extra data is written only when the item update succeeded.
                flag = FunDbServiceImpl.getInstance(context).updateFunItem(imFunData);
                Logger.debug(TAG, "updateFunItem:=" + flag);
                if (flag && imFunData.getItem().getExtra() != null) {
                    FunDbServiceImpl.getInstance(context).updateFunExtra(imFunData);
                }
            }
            // The switch is read back from the database so that cache and listeners get the stored
            // form, including its items and linkage lists.
            NetFunSwitch netFunSwitch = FunDbServiceImpl.getInstance(context).queryFunSwitch(appPackage);
            Logger.debug(TAG, "updateFunData:netFunSwitch=" + netFunSwitch);
            // 数据库更新失败，不过认为这是情况应该也是不存在的，不再进行后续操作
            if (netFunSwitch == null) {
                return;
            }
            netFunSwitchMap.put(appPackage, netFunSwitch);

            notifyFunDataChanged(netFunSwitch.getAppPackage(), netFunSwitch);
            //更新完之后（或上报之后），updateStatus置为0
            netFunSwitch.setUpdateStatus(0);
            Integer updateStatus = imFunData.getUpdateStatus();
            Logger.debug(TAG, "updateFunData:updateStatus=" + updateStatus);
            // Children take on this switch's own status before the report is sent.
            dealSonFunSwitches(netFunSwitch);
            // 如果上报返回为null或者为true的情况下，再上报功能开关
            if (updateStatus == null || isSwitchOn(updateStatus)) {
                reportFunSwitch(imFunData);
            }
        }
    }

    /**
     * Converts a power-saving switch into an ImFunSwitch and applies it like updateFunData, but
     * only its first item is used, and children are not updated and nothing is reported.
     */
    public void updateFunDataFromElectricity(ImSaveElectricitySwitch imFunSwitch) {
        String appPackage = imFunSwitch.getAppPackage();
        Integer switchId = imFunSwitch.getSwitchId();
        // A missing switch id returns early; the 2742 comparison below unboxes it.
        if (TextUtils.isEmpty(appPackage)
                || switchId == null) {
            return;
        }
        ImFunSwitch imFunData = new ImFunSwitch();
        imFunData.setAppPackage(imFunSwitch.getAppPackage());
        List<NetFunItem> list = imFunSwitch.getItems();
        if (!CollectionUtils2.isEmpty(list)) {
            imFunData.setItem(list.get(0));
        }
        imFunData.setSwitchId(imFunSwitch.getSwitchId());
        imFunData.setSwitchStatus(imFunSwitch.getSwitchStatus());
        if (imFunSwitch != null && 2742 == switchId) {
            if (IntegerChecks.isNullOrZero(imFunData.getSwitchStatus())) {
                context.sendBroadcast(new Intent(ACTION_ALARM_CLOCK_SWITCH_ON));
            } else {
                Intent intent = new Intent();
                intent.setAction(ACTION_CLOCK);
                intent.putExtra(EXTRA_CLOCK_STATE, false);
                context.sendBroadcast(intent);
            }
        }
        boolean flag = FunDbServiceImpl.getInstance(context).updateFunSwitch(imFunData);
        if (flag) {
            if (imFunData.getItem() != null) {
                flag = FunDbServiceImpl.getInstance(context).updateFunItem(imFunData);
                Logger.debug(TAG, "updateFunItem:=" + flag);
                if (flag && imFunData.getItem().getExtra() != null) {
                    FunDbServiceImpl.getInstance(context).updateFunExtra(imFunData);
                }
            }
            NetFunSwitch netFunSwitch = FunDbServiceImpl.getInstance(context).queryFunSwitch(appPackage);
            Logger.debug(TAG, "updateFunData:netFunSwitch=" + netFunSwitch);
            // 数据库更新失败，不过认为这是情况应该也是不存在的，不再进行后续操作
            if (netFunSwitch == null) {
                return;
            }
            netFunSwitchMap.put(appPackage, netFunSwitch);

            notifyFunDataChanged(netFunSwitch.getAppPackage(), netFunSwitch);
            //更新完之后（或上报之后），updateStatus置为0
            netFunSwitch.setUpdateStatus(0);
            Integer updateStatus = imFunSwitch.getUpdateStatus();
            Logger.debug(TAG, "updateFunData:updateStatus=" + updateStatus);
        }
    }

    /**
     * 是否是禁用时段
     *
     * @param appPackage PackageName
     * @param appName    应用
     * @param kill       是否kill
     * @return boolean 是否是禁用时段
     */
    public boolean checkDisabledPeriod(String appPackage, String appName, boolean kill) {
        // Uses the cache as it stands, without loading from the database; a missing package is
        // never in a disabled period.
        NetFunSwitch netFunSwitch = netFunSwitchMap.get(appPackage);
        Logger.debug(TAG, "isDisabledPeriod netFunSwitch = " + netFunSwitch);
        // Only switches with a null or zero status and at least one item are checked; any other
        // status returns false.
        if (netFunSwitch == null || netFunSwitch.getItems() == null || netFunSwitch.getItems()
                .size() == 0 || !IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus())) {
            Logger.info(TAG, "netFunSwitch condition false");
            return false;
        }

        List<NetFunItem> netFunItems = new ArrayList<>();
        for (NetFunItem netFunItem : netFunSwitch.getItems()) {
            // Only type-0 items hold disabled periods.
            if (netFunItem.getType() == 0) {
                netFunItems.add(netFunItem);
            }
        }
        List<DisabledPeriodExtra> durations = FunItemUtil.getDisabledPeriods(netFunItems);
        long now = System.currentTimeMillis();
        Calendar currCal = Calendar.getInstance();
        currCal.setTimeInMillis(now);
        boolean ret = FunItemUtil.isDisabledNow(currCal, durations);

        // When the app is allowed now and kill is set, an alarm is set for the start of the next
        // disabled period, which will force-stop the app.
        if (kill && !ret) {
            long delay = FunItemUtil.getMillisUntilDisabled(currCal, durations);
            setKillAppAlarm(appPackage, delay);
        }
        return ret;
    }

    /**
     * 判断应用使用的数据流量是否超标
     *
     * @param appPackage PackageName
     * @return 是否可用
     */
    public boolean isUsableData(String appPackage) {
        // Unknown packages and switches without items are always usable.
        NetFunSwitch netFunSwitch = netFunSwitchMap.get(appPackage);
        Logger.debug(TAG, "isUsableData netFunSwitch = " + netFunSwitch);
        if (netFunSwitch == null || netFunSwitch.getItems() == null || netFunSwitch.getItems()
                .size() == 0) {
            return true;
        }
        for (NetFunItem netFunItem : netFunSwitch.getItems()) {
            // Any type-2 item whose usage check fails makes the app unusable, whatever the other
            // items say.
            if (netFunItem.getType() == 2 && !FunItemUtil.isUsageAllowed(context, netFunItem)) {
                return false;
            }
        }
        return true;
    }

    private void setKillAppAlarm(String packageName, long delay) {
        Logger.debug(TAG, "setKillAppAlarm packageName = " + packageName + "---period = " + delay);
        // Long.MAX_VALUE and negative delays set no alarm; an existing alarm for the package is
        // then left as it is.
        if (delay == Long.MAX_VALUE || delay < 0) {
            return;
        }
        cancelKillAppAlarm(packageName);
        Intent intent = new Intent(ACTION_KILL_APP);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        // The package's hash is the request code and FLAG_UPDATE_CURRENT is set, so a later alarm
        // for the same package reuses the same PendingIntent and takes its extras.
        PendingIntent pi = PendingIntent.getBroadcast(context, packageName.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // Example: a delay of 60000 sets an exact wakeup alarm one minute from now.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
        killAlarmIntents.put(packageName, pi);
    }

    private void cancelKillAppAlarm(String packageName) {
        if (killAlarmIntents.containsKey(packageName)) {
            alarmManager.cancel(killAlarmIntents.get(packageName));
        }
    }

    /**
     * Registers the receiver on the main thread. On Android 13 and later it is not exported; on
     * earlier versions senders need the internal permission.
     */
    private void registerKillAppReceiver() {
        if (killAppReceiver == null) {
            killAppReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ACTION_KILL_APP.equals(intent.getAction())) {
                        String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                        if (!TextUtils.isEmpty(packageName)) {
                            killRunningApp(packageName, null, true);
                        } else {
                            Logger.debug(TAG, "killAppReceiver packageName is null");
                        }
                    }
                }
            };
            registerSubscription = RxUtils.createOnMainThread(new Runnable() {
                @Override
                public void run() {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_KILL_APP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.getApplicationContext().registerReceiver(killAppReceiver, filter,
                                Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.getApplicationContext().registerReceiver(killAppReceiver, filter,
                                PermissionNames.Permissions.INTERNAL_BROADCAST_PERMISSION, null);
                    }
                }
            }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
        }
    }

    private void registerMigrateReceiver() {
        if (migrateReceiver == null) {
            migrateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ACTION_INSTALLING_APK.equals(intent.getAction())) {
                        boolean isInstalling = intent.getBooleanExtra(EXTRA_MIGRATE_INSTALLING, false);
                        Logger.info(TAG, "receive migrating , isMigrating = " + isInstalling);
                        // Only a real change of state is logged to the field; a repeat of the same
                        // value returns early.
                        if (isMigrating == isInstalling) {
                            return;
                        }
                        isMigrating = isInstalling;
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_INSTALLING_APK);
            context.getApplicationContext().registerReceiver(migrateReceiver, intentFilter);
        }
    }

    /**
     * Lets callers clear the flag without waiting for the migration broadcast.
     */
    public void resetMigrating() {
        isMigrating = false;
    }

    private void unregisterMigrateReceiver() {
        if (null != migrateReceiver) {
            context.getApplicationContext().unregisterReceiver(migrateReceiver);
            migrateReceiver = null;
        }
    }

    private void unregisterKillAppReceiver() {
        // Cancels a registration that has not run yet before unregistering the receiver.
        RxUtils.unsubscribeQuietly(registerSubscription);
        if (killAppReceiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(killAppReceiver);
                killAppReceiver = null;
            } catch (Exception e) {
                Logger.info(TAG, "Exception" + e);
            }
        }
    }

    /**
     * Finds the first running process whose name equals the package, shows the disabled-period
     * toast only when asked and the app is foreground or visible and on top, then force-stops it.
     * A package with no running process is left alone.
     */
    public void killRunningApp(String packageName, String name, boolean toastInfo) {
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.processName.equals(packageName)) {
                    Logger.debug(TAG, "killRunningApp processInfo.importance = " + processInfo.importance);

                    // The migration helper is never killed while a migration is running.
                    if ("com.brirevan.migration".equals(packageName) && MigrateManager.isMigrating(context)) {
                        Logger.debug(TAG, "换表助手迁移中，不杀应用");
                        return;
                    }
                    // 100 为前台进程，200 为前台可见进程
                    if (toastInfo
                            && (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || processInfo.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                            && isAppOnTop(context, processInfo.processName)) {
                        ToastUtil.show(context, context.getResources().getString(R.string.come_to_time_disable));
                    }
                    forceStopPackage(activityManager, packageName, name);
                    return;
                }
            }
        } else {
            Logger.error(TAG, "activityManager is null");
        }
    }

    /**
     * Force-stops a package subject to per-package rules: the launcher is never stopped, settings
     * only when its top activity matches name, and camera depending on whether its camera screen
     * is on top.
     */
    private void forceStopPackage(ActivityManager aActivityManager, String packageName, String name) {
        Logger.debug(TAG, "forceStopPackage kill " + packageName);
        if ("com.brirevan.i3launcher".equals(packageName)) {
            //桌面 不能被kill
        } else if ("com.brirevan.setting".equals(packageName)) {
            //设置：栈顶Activity匹配时才kill
            String topActivityClassName = getTopActivityClassName(context);
            // A null name stops settings whenever a top activity is known.
            if (!TextUtils.isEmpty(topActivityClassName) && (name == null || topActivityClassName.contains(name))) {
                new ActivityManagerEx(aActivityManager).forceStopPackage(packageName);
            }
        } else if ("com.brirevan.camera.app".equals(packageName)) {
            //相机：根据栈顶Activity是否为CameraActivity决定是否kill
            if (name != null && "com.brirevan.camera.app.module.integrate.main.view.CameraActivity".contains(name)) {
                String topActivityClassName = getTopActivityClassName(context);
                if (!TextUtils.isEmpty(topActivityClassName) && topActivityClassName.contains(name)) {
                    new ActivityManagerEx(aActivityManager).forceStopPackage(packageName);
                }
            } else {
                String topActivityClassName = getTopActivityClassName(context);
                // Otherwise camera is stopped when the top activity is unknown or is not part of
                // the camera activity class name.
                if (TextUtils.isEmpty(topActivityClassName) || !"com.brirevan.camera.app.module.integrate.main.view.CameraActivity".contains(topActivityClassName)) {
                    new ActivityManagerEx(aActivityManager).forceStopPackage(packageName);
                }
            }
        } else {
            new ActivityManagerEx(aActivityManager).forceStopPackage(packageName);
        }
    }

    /**
     * Saves the switch's own status in selfSwitchStatus, then ORs in the status of each parent
     * that has a package. Example: own 0 with parents 1 and 0 gives 1, with selfSwitchStatus kept
     * at 0.
     */
    private void dealLinkageSwitch(NetFunSwitch netFunParentSwitch) {
        int switchStatus = netFunParentSwitch.getSwitchStatus();
        netFunParentSwitch.setSelfSwitchStatus(switchStatus);
        List<NetFunSwitch> netFunSwitches = netFunParentSwitch.getParentSwitchList();
        if (CollectionUtils2.isEmpty(netFunSwitches)) {
            return;
        }
        for (NetFunSwitch netFunSwitch : netFunSwitches) {
            if (TextUtils.isEmpty(netFunSwitch.getAppPackage())) {
                continue;
            }
            switchStatus |= netFunSwitch.getSwitchStatus();
        }

        netFunParentSwitch.setSwitchStatus(switchStatus);
        Logger.debug(TAG,
                "dealLinkageSwitch sonSwitchName = " + netFunParentSwitch.getSwitchName() + ",selfSwitchStatus ="
                        + netFunParentSwitch.getSelfSwitchStatus() + ",switchStatus result = " + switchStatus);
    }

    /**
     * Pushes this switch's own status to each child in sonSwitchIdList: each child's status
     * becomes its own status ORed with this one. Example: child own 0, parent own 1, previous 0
     * gives 1, so listeners are told; previous 1 gives 1, so they are not.
     */
    private void dealSonFunSwitches(NetFunSwitch netFunSwitch) {
        List<Integer> sonSwitchList = netFunSwitch.getSonSwitchIdList();
        if (CollectionUtils2.isEmpty(sonSwitchList)) {
            Logger.debug(TAG, "sonSwitchList is empty");
            return;
        }
        int parentSwitchStatus = netFunSwitch.getSelfSwitchStatus();
        Logger.debug(TAG, "dealSonFunSwitches parentAppPackage = "
                + netFunSwitch.getAppPackage() + ",sonSwitchList = " + sonSwitchList.toString());
        for (Integer integer : sonSwitchList) {
            NetFunSwitch sonFunSwitch = FunDbServiceImpl.getInstance(context).queryFunSwitchById(integer);
            // Child ids missing from the database are skipped.
            if (sonFunSwitch == null) {
                Logger.debug(TAG, "dealSonFunSwitches: sonFunSwitch is null " + "switchId = [" + integer + "]");
                continue;
            }
            int lastStatues = sonFunSwitch.getSwitchStatus();

            int switchStatus = sonFunSwitch.getSelfSwitchStatus() | parentSwitchStatus;
            sonFunSwitch.setSwitchStatus(switchStatus);
            Logger.debug(TAG, "dealSonFunSwitches sonAppPackage = "
                    + sonFunSwitch.getAppPackage() + ",parentAppPackage = " + netFunSwitch.getAppPackage()
                    + ",selfSwitchStatus =" + sonFunSwitch.getSelfSwitchStatus()
                    + ",parentSwitchStatus = " + parentSwitchStatus + ",switchStatus result = " + switchStatus);
            List<NetFunSwitch> parentSwitchList = new ArrayList<>();
            parentSwitchList.add(netFunSwitch);
            // The child's parent list is replaced by this single switch before it is stored.
            sonFunSwitch.setParentSwitchList(parentSwitchList);
            FunDbServiceImpl.getInstance(context).updateFunSwitchStatus(sonFunSwitch);
            netFunSwitchMap.put(sonFunSwitch.getAppPackage(), sonFunSwitch);

            Logger.debug(TAG, "dealSonFunSwitches sonAppPackage = "
                    + sonFunSwitch.getAppPackage() + ",lastStatues =" + lastStatues
                    + ",currentStatues = " + switchStatus);
            if (lastStatues != switchStatus) {
                notifyFunDataChanged(sonFunSwitch.getAppPackage(), sonFunSwitch);
            }
        }
    }

    /**
     * Reads the class name of the top activity of the most recent task; a null context gives "".
     */
    private static String getTopActivityClassName(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * True only when the most recent task's top activity belongs to appPackage.
     */
    private static boolean isAppOnTop(Context context, String appPackage) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
        if (appTask.isEmpty() || appTask.get(0) == null || appTask.get(0).topActivity == null) {
            return false;
        }
        return appTask.get(0).topActivity.getPackageName().equals(appPackage);
    }

    /**
     * An empty package name counts as shown.
     */
    public boolean isShowByPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return true;
        }

        NetFunSwitch netFunSwitch = netFunSwitchMap.get(pkg);
        return isShow(netFunSwitch);
    }

    /**
     * Only the first type-6 item is checked: the app is hidden when any of its JSON extras parses
     * with switch status 0. Example: extras with statuses 1 and then 0 give false; no type-6 item
     * gives true.
     */
    public boolean isShow(NetFunSwitch netFunSwitch) {
        if (netFunSwitch == null || netFunSwitch.getItems() == null || netFunSwitch.getItems()
                .size() == 0) {
            return true;
        }
        // 只看第一个类型为6的条目
        for (NetFunItem netFunItem : netFunSwitch.getItems()) {
            if (netFunItem.getType() == 6) {
                Logger.debug(TAG, "isShow netFunItem = " + netFunItem);
                List<String> extraList = netFunItem.getExtra();
                if (extraList != null && extraList.size() > 0) {
                    for (String extra : extraList) {
                        UsageDataExtra usageDataExtra = JSONUtil.fromJSON(extra, UsageDataExtra.class);
                        if (usageDataExtra != null && usageDataExtra.getSwitchStatus() == 0) {
                            return false;
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Uses the same conditions as checkDisabledPeriod, returning null where that returns false,
     * and formats the type-0 periods against the current time.
     */
    public String getDisabledPeriodText(String pkg) {
        NetFunSwitch netFunSwitch = netFunSwitchMap.get(pkg);
        Logger.debug(TAG, "isDisabledPeriod netFunSwitch = " + netFunSwitch);
        if (netFunSwitch == null || netFunSwitch.getItems() == null || netFunSwitch.getItems()
                .size() == 0 || !IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus())) {
            Logger.info(TAG, "netFunSwitch condition false");
            return null;
        }

        List<NetFunItem> netFunItems = new ArrayList<>();
        for (NetFunItem netFunItem : netFunSwitch.getItems()) {
            if (netFunItem.getType() == 0) {
                netFunItems.add(netFunItem);
            }
        }
        List<DisabledPeriodExtra> durations = FunItemUtil.getDisabledPeriods(netFunItems);
        Calendar currCal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        currCal.setTimeInMillis(now);
        return FunItemUtil.formatPeriods(currCal, durations);
    }

    /**
     * Registered in the constructor for the switch and item URIs, and only passes change events to
     * the base class.
     */
    class FunDataObserver extends ContentObserver {
        private FunDataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    }
}
