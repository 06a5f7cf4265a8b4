/*
 * Keeps the module switches in step with a server. Callers queue sync requests, and only one
 * background sync runs at a time: it decides whether a fetch is due, waits a backoff delay,
 * collects module ids from manifest config and a system property, then fetches. A successful
 * result is adjusted for an unbound device, written over the local table, and pushed to config,
 * function switches, observers, a broadcast, an EventBus event and the registered callbacks. Each
 * finished request leaves the queue and the loop re-enters, and when the queue is empty an alarm
 * is set for the next sync.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.funmanager.serve.bean.AppFunSwitch;
import com.brirevan.modulemanager.net.bean.NewModuleSwitchParams;
import com.brirevan.modulemanager.server.bean.AppModuleSwitch;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class ModuleSwitchManager3 {

    private static final String TAG = "ModuleSwitchServeImpl";
    private static final boolean DEBUG = false;

    public static final String ACTION_MODULE_SWITCH_ALARM = "com.brirevan.launcher.action.module_switch_alarm";

    /**
     * Counts fetch attempts for the current head request. It picks the RETRY_DELAYS entry and is
     * reset to 0 by finishSync.
     */
    private int retryCount;
    /**
     * Epoch milliseconds set by scheduleNextSync. It starts at 0, so isNextTimePassed is true
     * until the first schedule.
     */
    private long nextSyncTime;
    /**
     * Becomes true only after a server result has been handled. Until then, every request triggers
     * a fetch, forced or not.
     */
    private volatile boolean moduleSwitchInit;

    private static volatile ModuleSwitchManager3 instance;
    private Context appContext;
    /**
     * Guard that lets a single sync run at a time. It is taken by tryStartSync and cleared by
     * releaseSyncLock.
     */
    private AtomicBoolean gettingModuleSwitch = new AtomicBoolean();
    /**
     * Delay before each attempt, chosen with retryCount modulo 8. The first attempt waits 0 ms,
     * the second 5000 ms, and the eighth 300000 ms.
     */
    private static final long[] RETRY_DELAYS = {
            0,
            5000L,
            10000L,
            20000L,
            40000L,
            80000L,
            160000L,
            300000L
    };
    private ModuleSwitchProxy serverApi;
    private DatabaseDao<DbModuleSwitch> dbHelper;
    private List<ModuleSwitchSyncRequest> requestQueue;
    private List<FinishCallback> listeners;
    /**
     * Static map from module id to its manifest entry. collectModuleIds and loadAppModuleSwitches
     * fill it, and convertIfUnbind and dealRelatedFunSwitches read it.
     */
    private static SparseArray<AppModuleSwitch> appModuleSwitches;

    private ModuleSwitchManager3(Context context) {
        this.appContext = context.getApplicationContext();
        serverApi = new ModuleSwitchProxy(appContext);
        // Called only for its side effect, so the table exists before the DAO below is created.
        ModuleSwitchDatabase.getInstance(appContext);
        dbHelper = new DatabaseDao<>(appContext, DbModuleSwitch.class, ModuleSwitchDatabase.DB_NAME);
        appModuleSwitches = new SparseArray<>();
        // Synchronized because requests are added from callers' threads while the sync loop
        // removes them on a background thread.
        requestQueue = Collections.synchronizedList(new ArrayList<ModuleSwitchSyncRequest>());
        listeners = new ArrayList<>();

        new SpecialModuleSwitchHandler(appContext, DEBUG).init();
    }

    public static ModuleSwitchManager3 getInstance(Context context) {
        if (instance == null) {
            synchronized (ModuleSwitchManager3.class) {
                if (instance == null) {
                    instance = new ModuleSwitchManager3(context);
                }
            }
        }

        return instance;
    }

    /**
     * @param forceSync 是否强制同步网络全网开关
     */
    public void requestSync(boolean forceSync) {
        Logger.debug(TAG, "newInitModuleSwitch: forceSync:" + forceSync + "\tisModuleSwitchInit:" + moduleSwitchInit);
        // Every call queues a new request, even when a sync is already running. The running loop
        // picks it up when it re-enters doSync.
        doSync(new ModuleSwitchSyncRequest(forceSync));
    }

    private boolean isNextTimePassed() {
        return System.currentTimeMillis() >= nextSyncTime;
    }

    /**
     * Adds the request if there is one, then tries to take the guard. If another sync holds it,
     * the request simply waits in the queue.
     */
    private void doSync(final ModuleSwitchSyncRequest request) {
        if (request != null) {
            requestQueue.add(request);
            Logger.debug(TAG, "doModuleSwitchSync add request: " + request);
        }

        if (!tryStartSync()) {
            Logger.debug(TAG, "doModuleSwitchSync: isGettingModuleSwitch");
            return;
        }

        // With the guard held but nothing queued, the loop ends: the guard is released and the
        // next timed sync is scheduled.
        if (CollectionUtils2.isEmpty(requestQueue)) {
            Logger.debug(TAG, "doModuleSwitchSync: no more ModuleSwitchSyncRequests");
            releaseSyncLock();
            scheduleNextSync();
            return;
        }

        // The empty Observable completes at once on the background scheduler, so executeSync runs
        // in the completion action, off the caller's thread.
        Observable.empty()
                .subscribeOn(RxSchedulers.background())
                .subscribe(RxUtils.nextLogger("ModuleSwitchServeImpl_doModuleSwitchSync"), RxUtils.errorLogger("ModuleSwitchServeImpl_doModuleSwitchSync"), new Action0() {
                    @Override
                    public void call() {
                        executeSync();
                    }
                });
    }

    private void executeSync() {
        // Only the head request's flag counts. The queue is non-empty here because doSync checked
        // it while holding the guard.
        boolean force = requestQueue.get(0).getForceSync();
        boolean passedNextTime = isNextTimePassed();
        Logger.debug(TAG, "force: " + force + "\tisModuleSwitchInit:" + moduleSwitchInit + "\tpassedNextTime:" + passedNextTime);

        // 强制获取的，或者全网开关还未初始化，或者已经超过下次同步的时间
        if (force || !moduleSwitchInit || passedNextTime) {
            // The post-increment picks the slot from the old count. For example, retryCount 3
            // gives index 3, a 20000 ms sleep, and retryCount becomes 4.
            int delayIndex = retryCount++ % RETRY_DELAYS.length;
            long delay = RETRY_DELAYS[delayIndex];
            Logger.debug(TAG, "触发延时: " + delay + "ms");
            ThreadUtils.sleep(delay);
            String watchId = WatchUtil.getWatchId();
            if (TextUtils.isEmpty(watchId)) {
                // finishSync resets retryCount to 0, so the value is saved and restored to keep
                // the backoff position for later attempts.
                int retryCountReal = retryCount;
                finishSync();
                retryCount = retryCountReal;
                Logger.warning(TAG, "moduleSwitchSyncTask report watchId is empty!!!");
                return;
            }

            // 从manifest中收集全网开关的id
            int[] moduleInts1 = collectModuleIds(null);
            NewModuleSwitchParams switchParams = new NewModuleSwitchParams(watchId, moduleInts1);
            fetchFromServer(switchParams);

        } else {
            finishSync();
        }
    }



    /**
     * Drops the head request and trims the queue to at most one pending request, so a burst of
     * requests collapses into one follow-up. It then releases the guard and re-enters doSync,
     * which either runs that request or schedules the next sync.
     */
    private void finishSync() {
        requestQueue.remove(0);
        retryCount = 0;
        while (requestQueue.size() > 1) {
            requestQueue.remove(0);
            Logger.debug(TAG, "remove extra request");
        }
        releaseSyncLock();
        doSync(null);
    }

    private void fetchFromServer(NewModuleSwitchParams switchParams) {
        // The result arrives as an untyped object and is cast to a list of DbModuleSwitch. Errors
        // go to onSyncError, and the guard stays held until one of the two paths calls finishSync
        // or releaseSyncLock.
        serverApi.fetchModuleSwitchSimplify(switchParams)
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        List<DbModuleSwitch> moduleSwitches = (List<DbModuleSwitch>) o;
                        handleSwitches(moduleSwitches);
                    }

                    private void handleSwitches(List<DbModuleSwitch> result) {
                        handleServerSwitches(result);
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        onSyncError(e);
                    }
                });
    }


    private void handleServerSwitches(List<DbModuleSwitch> result) {
        List<DbModuleSwitch> nonNullSwitches = CollectionUtils2.nonNullList(result, true);
        // The bind status is read once per batch, so every switch in this result is converted
        // against the same value.
        final boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        List<DbModuleSwitch> moduleSwitches = CollectionUtils2.mapList(nonNullSwitches, new Mapper<DbModuleSwitch, DbModuleSwitch>() {
            @Override
            public DbModuleSwitch apply(DbModuleSwitch dbModuleSwitch) {
                convertIfUnbind(dbModuleSwitch, isBind);
                return dbModuleSwitch;
            }
        });

        Logger.log(TAG, "moduleSwitchFromSerVerSuccess:isBind=" + isBind + ",moduleSwitches=" + moduleSwitches);

        // The table is replaced before anyone is notified, so listeners that query the database
        // see the new rows. finishSync comes last, so the guard is held throughout.
        saveSwitchesToDb(moduleSwitches);
        notifySwitchChanged(moduleSwitches);
        moduleSwitchInit = true;
        for (FinishCallback listener : listeners) {
            listener.onFinished();
        }

        finishSync();
    }


    /**
     * After the eighth failed attempt retryCount is 8, equal to RETRY_DELAYS.length, so the head
     * request is dropped. Before that, it stays queued for the next delay.
     */
    private void onSyncError(Throwable e) {
        Logger.error(TAG, "getModuleSwitchFromServer " + e);

        final boolean failed = retryCount >= RETRY_DELAYS.length;
        if (failed) {
            Logger.error(TAG, "moduleSwitchFromSerVerError: failed,clear all request");
            finishSync();
        } else {
            // The guard is released before doSync so that doSync can take it again and retry the
            // same head request.
            releaseSyncLock();
            doSync(null);
        }
    }

    /**
     * The PendingIntent has the same action and request code on every call, so cancel followed by
     * set replaces any earlier alarm instead of adding a second one.
     */
    private void scheduleAlarm(long triggerAtTime) {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_MODULE_SWITCH_ALARM);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        assert alarmManager != null;
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    }

    public void scheduleNextSync() {
        // The next time is now plus 5 hours plus a random 0 to 7,199,999 ms. For example, a draw
        // of 3,600,000 gives 6 hours from now.
        nextSyncTime = System.currentTimeMillis()
                + TimeUnit.HOURS.toMillis(5)
                + new Random().nextInt((int) TimeUnit.HOURS.toMillis(2));
        scheduleAlarm(nextSyncTime);
    }


    private boolean tryStartSync() {
        // Succeeds only when the flag was false, atomically setting it to true, so two threads
        // cannot both start a sync.
        return gettingModuleSwitch.compareAndSet(false, true);
    }

    private void releaseSyncLock() {
        gettingModuleSwitch.set(false);
    }

    /**
     * 收集需要同步的全网开关id
     * @param additionalSwitches 可选。需要额外同步的全网开关
     * @return int型的全网开关id数组
     */
    private int[] collectModuleIds(List<String> additionalSwitches) {
        // Merges the manifest module ids with the system property list into a set, so duplicates
        // collapse. The result order follows HashSet iteration, not input order.
        long started = System.currentTimeMillis();

        final List<AppModuleSwitch> xmlModuleSwitches = CollectionUtils2.nonNullList(FunSwitchConfig.getInstance(appContext).getModuleSwitches(additionalSwitches), true);
        Logger.debug(TAG, "xmlModuleSwitches: " + xmlModuleSwitches);

        for (AppModuleSwitch appModuleSwitch : xmlModuleSwitches) {
            // Refreshes the static map as a side effect, before the server result that
            // convertIfUnbind and dealRelatedFunSwitches look ids up in.
            appModuleSwitches.put(appModuleSwitch.getModule(), appModuleSwitch);
        }


        List<Integer> xmlSwitchIds = CollectionUtils2.mapList(xmlModuleSwitches,
                new Mapper<AppModuleSwitch, Integer>() {
                    @Override
                    public Integer apply(AppModuleSwitch xmlModuleSwitch) {
                        return xmlModuleSwitch.getModule();
                    }
                });

        Set<Integer> moduleIdSet = new HashSet<>(xmlSwitchIds);

        // Comma-separated ids. Entries that fail to parse are logged and skipped, so "12,x,12"
        // adds only 12.
        String sysArrayStr = SystemProperties.get("persist.sys.module.switch", "");

        if (!TextUtils.isEmpty(sysArrayStr)) {
            Logger.debug(TAG, "systemStr = " + sysArrayStr);
            String[] split = sysArrayStr.split(",");
            for (String sysStr : split) {
                try {
                    moduleIdSet.add(Integer.parseInt(sysStr));
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "sysArrayStr: " + e);
                }
            }
        }

        int[] moduleInts = SetUtil.toIntArray(moduleIdSet);

        Logger.debug(TAG, "全网开关请求 moduleInts 数组为：" + Arrays.toString(moduleInts) + "\n"
                + "costTime : " + (System.currentTimeMillis() - started) + "ms");
        return moduleInts;
    }

    /**
     * Does nothing on a bound device. Otherwise it rewrites display from the manifest notBind
     * value, except for the listed module ids, which keep the server's value.
     */
    private void convertIfUnbind(DbModuleSwitch moduleSwitch, boolean isBind) {
        if (isBind) {
            return;
        }

        int moduleId = moduleSwitch.getModule();
        switch (moduleId) {
            case 45: // 天气
            case 73: // 小组件插件
            case 75: // 悬浮气泡
            case 103: // 天气提醒
            case 124: // 后台拍照
            case 217: // 翻译
            case 2174: // 拨号点赞
            case 2189: // 拨号增值
            case 2194: // 新锁屏
            case 2229: // 话吧&ABC
            case 2240: // 小停车
            case 2245: // 小停车卡片
            case 2284: // 表盘充电
            case 2351:
            case 26: // 国外天气
            case 108: // 国外天气卡片
            case 109: // 麻瓜天气
            case 47: // 实用插件（当前插件）
            case 105: // 紧急信息
            case 2480: // 紧急信息高优先级
            case 2180: // 紧急信息低优先级
            case 2459: // 锁机
            case 2507: // 腾云
            case 2669: // 来电策略策略
            case 2642: // 隐藏运动建议语音助手
            case 2742: // 运动语音助手
            case 2752: // 仅华南，学生耐力
                return;
        }

        // 这些AppModuleSwitch有可能为空
        AppModuleSwitch appModuleSwitch = appModuleSwitches.get(moduleId);
        if (null == appModuleSwitch) {
            Logger.debug(TAG, "convertIfUnBind: 下发了没有在请求参数中的全网开关:dbModuleSwitch=" + moduleSwitch);
            return;
        }
        Integer appNotBindValue = appModuleSwitch.getNotBind();
        // A notBind of null or 1 gives display 1, and 2 gives display 0. Any other value leaves
        // the server's display unchanged.
        if (null == appNotBindValue || appNotBindValue == 1) {
            moduleSwitch.setDisplay(1);
        } else if (appNotBindValue == 2) {
            moduleSwitch.setDisplay(0);
        }
    }

    private void notifySwitchChanged(List<DbModuleSwitch> moduleSwitches) {
        // Steps run in order: config update, function-switch links, per-switch observers, full
        // function sync, the broadcast, then the EventBus post.
        ModuleSwitchConfig.getDefault().updateSwitches(moduleSwitches, 1);
        dealRelatedFunSwitches(moduleSwitches);

        // 通知功能开关
        dealSingleSwitches(moduleSwitches);
        FunSwitchManager2.getInstance(appContext).syncAllFun();

        // 通知功能中心全网开关更新
        appContext.sendBroadcast(new Intent("com.brirevan.launcher.moduleswitch.INIT_ACTION"));

        EventBus.getDefault().post(new ReservedPlaceholder());
    }

    private void dealSingleSwitches(final List<DbModuleSwitch> moduleSwitches) {
        if (moduleSwitches == null) {
            return;
        }
        // Each observer call has its own try block, so an exception for one switch does not stop
        // notification of the rest.
        for (DbModuleSwitch moduleSwitch : moduleSwitches) {
            try {
                ModuleSwitchObserver.getInstance().notifyModuleSwitchChanged(moduleSwitch);
            } catch (Exception e) {
                Logger.error(TAG, "dealSingleSwitch error moduleSwitch : " + moduleSwitch, e);
            }
        }
    }

    private void saveSwitchesToDb(List<DbModuleSwitch> moduleSwitches) {
        // The whole table is cleared before the batch insert, so an empty server result leaves no
        // rows.
        dbHelper.clearTableData();
        boolean batchRustCount = dbHelper.insertForBatch(moduleSwitches);
        Logger.debug(TAG, "initModuleSwitchInDb insertForBatch:" + batchRustCount);
    }

    /**
     * 处理功能开关与全网开关的关联
     */
    private void dealRelatedFunSwitches(List<DbModuleSwitch> moduleSwitches) {
        // The shared blocked map is cleared first and rebuilt from this batch, so entries from an
        // earlier result do not survive.
        FunSwitchConfig.blockedPackages.clear();
        List<AppFunSwitch> funSwitchesFromManifest = FunSwitchConfig.getInstance(appContext).getFunSwitchesFromManifest();
        Map<String, AppFunSwitch> funSwitchMap = new HashMap<>();
        if (!CollectionUtils2.isEmpty(funSwitchesFromManifest)) {
            for (AppFunSwitch appFunSwitch : funSwitchesFromManifest) {
                // Keyed by app package. If two manifest entries share a package, the later one
                // wins.
                funSwitchMap.put(appFunSwitch.getAppPackage(), appFunSwitch);
            }
        }

        AppModuleSwitch appModuleSwitch;
        //按道理，这里不应该个是0的
        if (appModuleSwitches.size() == 0) {
            Logger.debug(TAG, "dealRelatedFunSwitch:mAppModuleSwitchArray.size() is 0,how can that be possible");
            // Refills the map from manifest config, without the system-property ids, when
            // collectModuleIds has not populated it yet.
            loadAppModuleSwitches();
        }

        for (DbModuleSwitch moduleSwitch : moduleSwitches) {
            int moduleId = moduleSwitch.getModule();
            appModuleSwitch = appModuleSwitches.get(moduleId);

            // 某些全网开关可能在manifest中没有定义
            if (appModuleSwitch == null) {
                continue;
            }
            String funcSwitch = appModuleSwitch.getFuncSwitch();
            if (TextUtils.isEmpty(funcSwitch)) {
                continue;
            }

            // A module's function-switch name is looked up against the app-package keys built
            // above. Modules with no match are skipped.
            AppFunSwitch appFunSwitch = funSwitchMap.get(funcSwitch);
            if (appFunSwitch == null) {
                continue;
            }
            Logger.debug(TAG, appModuleSwitch + "\tfunSwitch:" + appFunSwitch.getFunSwitch());
            FunSwitchConfig.getInstance(appContext).registerSwitch(appModuleSwitch, appFunSwitch);
            // The entry is added only when ModuleSwitchUtils.isDisplayHidden returns false for
            // this server switch, with the function-switch name as both key and value.
            if (!ModuleSwitchUtils.isDisplayHidden(moduleSwitch)) {
                FunSwitchConfig.blockedPackages.put(funcSwitch, appModuleSwitch.getFuncSwitch());
            }

        }

        Logger.info(TAG, "功能开关 关联 全网开关 关闭集合 = " + FunSwitchConfig.blockedPackages.toString());
    }

    private void loadAppModuleSwitches() {
        List<AppModuleSwitch> moduleSwitches = FunSwitchConfig.getInstance(appContext)
                .getModuleSwitches(null);
        assert moduleSwitches != null;
        for (AppModuleSwitch appModuleSwitch : moduleSwitches) {
            appModuleSwitches.put(appModuleSwitch.getModule(), appModuleSwitch);
        }
    }

    public void addListener(FinishCallback listener) {
        // Duplicates are ignored, so a callback runs once per successful sync however often it is
        // added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FinishCallback listener){
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
