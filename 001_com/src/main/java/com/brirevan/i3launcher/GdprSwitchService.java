/*
 * Keeps a local table of GDPR switch states in step with the server and broadcasts when it
 * changes. syncAll runs at most once a day: it reads the watch id on the io scheduler, builds a
 * request carrying switch ids merged from FunSwitchConfig into ModuleSwitchConfig, and fetches
 * with backed-off retries. A successful reply replaces the whole table and sends
 * GDPR_SWITCH_CHANGED. updateGdprSwitch edits one stored status and broadcasts the same way. A
 * receiver for the first-bind action clears the throttle and reruns the sync 30 seconds later.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Func2;
import rx.functions.Func1;
import rx.Completable;
import rx.Observable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.function.api.gdprswitch.bean.DbGdprSwitch;
import com.brirevan.function.bean.ImGdprSwitch;
import com.brirevan.gdprmanager.net.GdprSwitchParams;
import com.brirevan.gdprmanager.net.NetGdprSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class GdprSwitchService {
    private static final String TAG = "GdprSwitchService";

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private static final long SYNC_INTERVAL_MS = 24 * 3600 * 1000L;

    private static final String ACTION_FIRST_BIND_WATCH = "com.brirevan.initservice.action.FIRST_BIND_WATCH";

    private static GdprSwitchService instance;

    private final GdprSwitchRequest netService;
    private final DatabaseDao<DbGdprSwitch> gdprSwitchDao;
    private final Context context;
    private static final String DB_NAME = "i3launcher.db";
    /**
     * Set only when a fetch completes, so a failed or skipped sync does not delay the next
     * attempt. Starting at 0 lets the first syncAll always run.
     */
    private long lastSyncTime = 0;

    /**
     * Synchronized lazy creation; only the first caller's context is used, and only its
     * application context is kept.
     */
    public static synchronized GdprSwitchService getInstance(Context context) {
        if (instance == null) {
            instance = new GdprSwitchService(context);
        }
        return instance;
    }

    private GdprSwitchService(Context context) {
        // The application context is kept so that the singleton and the receiver it registers do
        // not hold an activity or service context.
        this.context = context.getApplicationContext();
        gdprSwitchDao = new DatabaseDao<>(this.context, DbGdprSwitch.class, DB_NAME);
        netService = new GdprSwitchRequest(this.context);

        registerAppReceiver();
    }

    /**
     * 更新Gdpr 开关对应的状态
     * @param imGdprSwitch 存储id和状态的类
     *
     * @see ImGdprSwitch
     */
    public void updateGdprSwitch(ImGdprSwitch imGdprSwitch) {
        // Only switches already stored by a sync can be updated; an unknown switchId returns
        // without sending a broadcast.
        DbGdprSwitch dbGdprSwitch = gdprSwitchDao.queryForFirst("switchId", imGdprSwitch.getSwitchId());
        if (dbGdprSwitch == null) {
            return;
        }
        dbGdprSwitch.setStatus(imGdprSwitch.getStatus());
        boolean result = gdprSwitchDao.update(dbGdprSwitch);
        Logger.info(TAG, "update gdprSwitch  result is " + result);
        // The broadcast is sent even when update reports false.
        sendSwitchChangedBroadcast();
    }

    /**
     * 全量同步Gdpr 开关
     *
     */
    public void syncAll() {
        long now = System.currentTimeMillis();
        // Example: after a sync completed at T, a call at T + 23 h sees a gap of 82,800,000 ms,
        // which is below the interval, so it returns.
        if (now - lastSyncTime < SYNC_INTERVAL_MS) {
            Logger.info(TAG, "not sync, last sync all time: " + lastSyncTime);
            return;
        }

        // getWatchId runs on the io scheduler and its result feeds initGdprSwitch; errors are only
        // logged.
        final Observable<String> watchIdObservable = Observable.fromCallable((Callable<String>) WatchUtil::getWatchId);
        watchIdObservable
                .subscribeOn(Schedulers.io())
                .subscribe(
                        this::initGdprSwitch,
                        RxUtils.logError(TAG),
                        RxUtils.logCompletion(TAG)
                );
    }

    private void initGdprSwitch(String watchId) {
        // Without a watch id nothing is requested and lastSyncTime stays unchanged, so the next
        // syncAll tries again.
        if (TextUtils.isEmpty(watchId)) {
            Logger.warning(TAG, "newInitModuleSwitch watchId==null");
            return;
        }
        GdprSwitchParams gdprSwitchParams = new GdprSwitchParams();
        gdprSwitchParams.setWatchId(watchId);
        gdprSwitchParams.setSwitchIdList(getSwitchIds());
        Logger.debug(TAG, "newInitGdprSwitch onNext = " + gdprSwitchParams);
        fetchGdprSwitches(gdprSwitchParams);
    }

    private void sendSwitchChangedBroadcast() {
        final Intent intent = new Intent("com.brirevan.intent.action.GDPR_SWITCH_CHANGED");
        // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime, so
        // receivers declared in the manifest are not started.
        intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
        Logger.info(TAG, "send updated broadcast: " + intent);
    }

    /**
     * Configured GDPR switch ids are merged into ModuleSwitchConfig's shared special-module list,
     * skipping any already there. The request then carries that whole list; with none configured
     * it carries the list as it stands.
     */
    private int[] getSwitchIds() {
        List<Integer> gdprSwitches = FunSwitchConfig.getInstance(context).getGdprSwitches();
        if (gdprSwitches == null || gdprSwitches.size() == 0) {
            Logger.debug(TAG, "getGdprSwitch from app is null");
            return getLocalSwitchIds();
        }

        for (int i = 0; i < gdprSwitches.size(); i++) {
            Integer member = gdprSwitches.get(i);
            if (!ModuleSwitchConfig.getDefault().getSpecialModules().contains(member)) {
                ModuleSwitchConfig.getDefault().addSpecialModule(member);
            }
        }

        return getLocalSwitchIds();
    }

    private int[] getLocalSwitchIds() {
        List<Integer> list = ModuleSwitchConfig.getDefault()
                .getSpecialModules();
        // Unboxes the list into the int array the request parameters expect.
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i);
        }
        return ids;
    }

    /**
     * 同步gdpr 开关
     *
     * @param gdprSwitchParams 同步开关请求参数
     */
    public void fetchGdprSwitches(GdprSwitchParams gdprSwitchParams) {
        // After the five waits, the sixth error is turned into Observable.error and reaches
        // onHttpError, which leaves lastSyncTime unchanged.
        netService.fetchGdprSwitch(gdprSwitchParams)
                // 失败后最多重试5次，等待时间依次为2、4、8、16、32秒
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> input) {
                        return input
                                .zipWith(Observable.range(1, 6), new Func2<Throwable, Integer, Object>() {
                                    @Override
                                    public Object call(Throwable throwable, Integer integer) {
                                        // The attempt number is passed on while retries remain;
                                        // after the last retry the throwable is passed on.
                                        return integer > 5 ? throwable : integer;
                                    }
                                })
                                .flatMap(new Func1<Object, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Object input) {
                                        if (input instanceof Throwable) {
                                            return Observable.error((Throwable) input);
                                        }
                                        // Observable.timer without a scheduler waits on RxJava's
                                        // computation scheduler.
                                        return Observable.timer(1L << (Integer) input, TimeUnit.SECONDS);
                                    }
                                });
                    }
                })
                .subscribe(new HttpSubscriber<List<NetGdprSwitch>>() {
                    @Override
                    public void onNext(List<NetGdprSwitch> netGdprSwitches) {
                        // A null list leaves the stored table untouched, while an empty list
                        // clears it.
                        if (netGdprSwitches != null) {
                            List<DbGdprSwitch> dbGdprSwitches = new ArrayList<>();
                            Logger.debug(TAG, "getGdprSwitchFromServerById netGdprSwitches = " + netGdprSwitches.toString());
                            for (NetGdprSwitch netGdprSwitch : netGdprSwitches) {
                                DbGdprSwitch dbGdprSwitch = toDbSwitch(netGdprSwitch);
                                dbGdprSwitches.add(dbGdprSwitch);
                            }
                            saveGdprSwitches(dbGdprSwitches);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "getGdprSwitchFromServerById onCompleted");
                        // Marks the sync as done only after a successful completion, which is what
                        // makes syncAll's one-day throttle take effect.
                        lastSyncTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onHttpError(Throwable throwable) {
                        Logger.error(TAG, "getGdprSwitchFromServerById " + throwable.getMessage());
                    }
                });
    }

    private DbGdprSwitch toDbSwitch(NetGdprSwitch netGdprSwitch) {
        DbGdprSwitch dbGdprSwitch = new DbGdprSwitch();
        dbGdprSwitch.setStatus(netGdprSwitch.getStatus());
        dbGdprSwitch.setSwitchId(netGdprSwitch.getSwitchId());
        return dbGdprSwitch;
    }

    private void saveGdprSwitches(List<DbGdprSwitch> dbGdprSwitches) {
        // The table is cleared before the insert, so switches missing from the reply are dropped.
        // The broadcast goes out whether or not the insert succeeds.
        gdprSwitchDao.clearTableData();
        if (dbGdprSwitches != null) {
            boolean result = gdprSwitchDao
                    .insertForBatch(dbGdprSwitches);
            Logger.debug(TAG, "result = + " + result
                    + ",initGdprSwitchData  gdprSwitches = " + dbGdprSwitches);
        }
        sendSwitchChangedBroadcast();
    }

    private void registerAppReceiver() {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Logger.info(TAG, "onReceive: " + intent.getAction());
                // Clearing lastSyncTime makes the delayed syncAll bypass the one-day throttle.
                lastSyncTime = 0;

                // The 30-second delay runs on RxJava's computation scheduler, and syncAll then
                // moves the work to io.
                Completable
                        .complete()
                        .delay(30L, TimeUnit.SECONDS)
                        .subscribe(
                                () -> runSyncAll(),
                                (e) -> Logger.info(TAG, "sync all failure", e)
                        );
            }

            private void runSyncAll() {
                GdprSwitchService.this.syncAll();
            }
        };
        // Registered on the application context for the life of this singleton.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(
                ACTION_FIRST_BIND_WATCH));
    }
}
