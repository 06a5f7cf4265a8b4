/*
 * Collects per-app battery usage and a battery-level trend into a local database, then builds and
 * uploads a daily summary for the watch. Each public entry point (monitoring runs, uploads,
 * ranking reports, bug-report cleanup) puts its work on an RxJava chain that runs inside
 * runWithWakeLock. startOnceBatteryMonitor saves a snapshot, stores the run time under
 * "last_battery_monitor" and sets an alarm 20 minutes ahead. uploadAppBatteryInfos and
 * scheduleBatteryMonitor read that stored time to decide whether a snapshot is overdue. An upload
 * must pass two throttles, one on elapsed realtime and one on wall-clock time, before the summary
 * is built from today's stored rows and sent with retries.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.i3launcher.status.battery.behavi.ReportRankingsBean;
import com.brirevan.i3launcher.status.battery.monitor.bean.LastChargeBean;
import com.brirevan.i3launcher.status.battery.monitor.bean.UseTimeBean;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryInfo;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryTrend;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetAppBatteryInfoBean;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetBatteryInfo;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetBatteryTrend;
import com.brirevan.ultraframework.batterystats.XTCBatteryStatsHelper;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import rx.functions.Func2;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class BatteryMonitorHelper {

    private static final String TAG = "BatteryMonitorHelper";

    /**
     * Holds the one shared helper; getInstance sets it once through compareAndSet.
     */
    private static final AtomicReference<BatteryMonitorHelper> INSTANCE = new AtomicReference<>();

    private static final long ONE_HOUR_MS = TimeUnit.HOURS.toMillis(1);

    private static final long ONE_DAY_MS = TimeUnit.DAYS.toMillis(1);

    /**
     * Spacing between snapshot runs. It sets the alarm placed after each run and the overdue check
     * in scheduleBatteryMonitor.
     */
    private static final long ONCE_DELAY_MS = TimeUnit.MINUTES.toMillis(20);

    /**
     * Each wake lock times out after this, so a longer task can keep running after the lock is
     * gone.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(3);

    private static final String WAKE_LOCK_TAG_PREFIX = "BatteryMonitorHelper:";

    /**
     * Upper bound on what one gap between consecutive trend points adds to today's counted trend
     * time; any longer gap counts as 23 minutes.
     */
    private static final long MAX_TREND_INTERVAL_MS = TimeUnit.MINUTES.toMillis(23);

    /**
     * Broadcast action for which the constructor's receiver wipes all collected battery stats.
     */
    private static final String RESTORE_ACTION = "com.brirevan.i11.restore.type";

    /**
     * Wall-clock gate inside uploadBatteryInfos; it is static and not final, so every instance
     * shares it.
     */
    private static long MIN_UPLOAD_INTERVAL_MS = 60 * 1000;

    private Context appContext;

    private PowerManager powerManager;

    private AppBatteryUploader uploader;

    /**
     * Holds the wall-clock time of each upload attempt.
     */
    private long requestTime = 0;

    /**
     * Wall-clock time of the last upload that passed the 60-second gate. It is set before the
     * summary is built, so an attempt that then finds nothing to send still blocks the next one
     * for the full interval.
     */
    private long lastUploadTime = 0;

    /**
     * Elapsed-realtime gate, checked in uploadAppBatteryInfos before any work is queued.
     */
    private static long UPLOAD_THROTTLE_MS = TimeUnit.SECONDS.toMillis(30);

    /**
     * Volatile because an io thread in the Rx chain writes it while the thread calling
     * uploadAppBatteryInfos reads it. It is updated only after the feature-switch filter passes,
     * so a filtered call leaves the throttle open.
     */
    private volatile long lastUploadElapsed = 0;

    /**
     * Creates the uploader and gets the power manager that runWithWakeLock uses. It then registers
     * a receiver on the given context; each broadcast with RESTORE_ACTION resets all battery
     * stats, and a failed reset is only logged.
     */
    private BatteryMonitorHelper(Context context) {
        appContext = context;
        uploader = new AppBatteryUploader(context);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        IntentFilter filter = new IntentFilter(RESTORE_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent && null != intent.getAction()) {
                    Logger.info(TAG, "操作了系统修复");
                    try {
                        XTCBatteryStatsHelper statsHelper = new XTCBatteryStatsHelper(context);
                        statsHelper.resetAllBatteryStats();
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }
        }, filter);
    }

    /**
     * Returns the published instance if there is one. Otherwise it builds one and tries to publish
     * it; if another thread published first, the loop re-reads and returns that thread's instance,
     * so all callers share one object. The context passed on later calls is not used.
     */
    public static BatteryMonitorHelper getInstance(Context context) {
        while (true) {
            BatteryMonitorHelper instance = INSTANCE.get();
            if (null != instance) {
                return instance;
            }
            instance = new BatteryMonitorHelper(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * Takes one snapshot: current per-app usage from the stats helper, plus the current battery
     * level as a trend point, both written to the database. The GPS and video-call time counters
     * are zeroed only when the app rows were saved, so if saving fails their time carries into the
     * next snapshot. Any throwable is logged and swallowed.
     */
    private void persistBatteryData() {
        try {
            XTCBatteryStatsHelper statsHelper = new XTCBatteryStatsHelper(appContext);
            List<DbBatteryInfo> appBatteryInfos = BatteryInfoUtil.getAppBatteryInfos(statsHelper, appContext);
            for (DbBatteryInfo dbBatteryInfo : appBatteryInfos) {
                Logger.debug(TAG, "generateAppBatteryInfos: " + dbBatteryInfo.toString());
            }
            // Both saves run whatever the other's result; the combined result is only logged.
            boolean a = saveBatteryTrend();
            boolean b = saveBatteryInfos(appBatteryInfos);
            Logger.info(TAG, "persistTrend: " + a + ", persistInfo:" + b + ", result:" + (a && b));
            if (b) {
                SharedManager.getInstance(appContext).saveLong("LocationUsedTime", 0L);  //重置gps使用时间
                SharedManager.getInstance(appContext).saveLong("VideoChatUsedTime", 0L); //重置视频通话时间
            }
        } catch (Throwable e) {
            Logger.error(TAG, "obtain infos error", e);
        }
    }

    private boolean saveBatteryInfos(List<DbBatteryInfo> result) {
        return BatteryDbServiceImpl.getInstance(appContext).saveBatteryInfos(appContext, result);
    }

    /**
     * Stores the current battery percentage, stamped with the current wall-clock time, as one
     * trend point.
     */
    private boolean saveBatteryTrend() {
        int battery = BatteryInfoUtil.getBatteryLevelPercent(appContext);
        DbBatteryTrend trend = new DbBatteryTrend();
        trend.setBattery(battery);
        trend.setTime(System.currentTimeMillis());
        return BatteryDbServiceImpl.getInstance(appContext).saveBatteryTrend(appContext, trend);
    }

    /**
     * Builds the upload payload from today's stored rows and returns null when no watch id is
     * available, which uploadBatteryInfos treats as nothing to send. The battery argument becomes
     * the payload's current level. The last-charge values come from shared preferences and the
     * remaining time from AvailableTimeUtil.
     */
    private NetAppBatteryInfoBean buildNetAppBatteryInfoBean(int battery) {
        String watchId = WatchUtil.getWatchId();
        if (TextUtils.isEmpty(watchId)) {
            Logger.debug("Abc_BatteryMonitor", "没有拿到watchId哦");
            return null;
        }


        BatteryDbService service = BatteryDbServiceImpl.getInstance(appContext);
        List<DbBatteryInfo> batteryInfos = service.queryTodayBatteryInfos();
        Iterator<DbBatteryInfo> bi = batteryInfos.iterator();
        while (bi.hasNext()) {
            Logger.debug(TAG, "getNetAppBatteryInfoBean:DbBatteryInfo: " + bi.next());
        }
        List<DbBatteryTrend> history = service.queryBatteryTrendsToday();
        long batteryTrendTimes = 0;
        long lastNode = 0;
        // Counted time is the sum of the gaps between consecutive trend points, each clamped to
        // 0..23 minutes. lastNode starts at 0, so the first point's gap always counts as 23
        // minutes. Example: points at 10:00, 10:20 and 11:30 add 23 + 20 + 23 = 66 minutes.
        for (DbBatteryTrend dbBatteryTrend : history) { //累加电池趋势耗电时间
            Logger.debug(TAG, "getNetAppBatteryInfoBean: DbBatteryTrend:" + dbBatteryTrend);
            if (null != dbBatteryTrend) {
                long curNode = dbBatteryTrend.getTime();
                // Clamping at zero stops out-of-order timestamps from subtracting time.
                long delta = Math.max(curNode - lastNode, 0);
                delta = Math.min(delta, MAX_TREND_INTERVAL_MS);
                batteryTrendTimes += delta;
                lastNode = curNode;
            }
        }
        batteryTrendTimes = Math.min(batteryTrendTimes, ONE_DAY_MS); //使用的时间不能超过24小时
        // Logged in minutes.
        Logger.debug(TAG, "getNetAppBatteryInfoBean: batteryTrendTimes:" + (batteryTrendTimes / 60 / 1000));
        List<UseTimeBean> useTimes = service.queryTodayUseTimes(appContext);
        Iterator<UseTimeBean> ui = useTimes.iterator();
        while (ui.hasNext()) {
            Logger.debug(TAG, "getNetAppBatteryInfoBean: UseTimeBean:" + ui.next());
        }
        List<NetBatteryInfo> details = mergeAppBatteryDetails(batteryInfos, useTimes, batteryTrendTimes);
        // Changes the ratios in place before the list is attached to the payload.
        normaliseRatios(details);
        List<NetBatteryTrend> netBatteryTrends = convertTrends(history);
        NetAppBatteryInfoBean netAppBatteryInfoBean = new NetAppBatteryInfoBean();
        netAppBatteryInfoBean.setHistory(netBatteryTrends);
        netAppBatteryInfoBean.setBattery(battery);
        netAppBatteryInfoBean.setWatchId(watchId);
        netAppBatteryInfoBean.setDetails(details);
        LastChargeBean lastCharge = getLastCharge();
        netAppBatteryInfoBean.setLastBattery(lastCharge.getBattery());
        netAppBatteryInfoBean.setLastTime(lastCharge.getTime());
        netAppBatteryInfoBean.setAvailableTime(AvailableTimeUtil.getAvailableTime());

        Logger.debug("Abc_BatteryMonitor", "netAppBatteryInfoBean========" + netAppBatteryInfoBean.toString());
        return netAppBatteryInfoBean;
    }


    private List mergeAppBatteryDetails(List batteryInfos, List useTimes, long batteryTrendTimes) {
        return null;
    }

    /**
     * Reorders the details and takes ratio share away from protected packages that barely ran; it
     * does this only when the stats helper does not support splitting. The sort puts protected
     * packages first by descending ratio, then the idle and screen entries, then all others; a
     * comparison involving a null entry returns 0. The cap on a protected package depends on its
     * used plus background time: under 1 caps the ratio at 10, under 6 at 30, under 10 at 50. The
     * amount cut off is added to redundant.
     */
    private static void normaliseRatios(List<NetBatteryInfo> details) {
        if (XTCBatteryStatsHelper.isSupportSplit()) {
            return;
        }
        Collections.sort(details, new Comparator<NetBatteryInfo>() {
            @Override
            public int compare(NetBatteryInfo left, NetBatteryInfo right) {
                if (null == left || null == right) return 0;
                if (isProtectedPackage(left.getAppPackage())) {
                    if (isProtectedPackage(right.getAppPackage())) {
                        return Float.compare(right.getRatio(), left.getRatio());
                    }
                    return -1;
                }
                if ("com.brirevan.uid.idle".equals(left.getAppPackage()) ||
                        "com.brirevan.uid.screen".equals(left.getAppPackage())) {
                    if (isProtectedPackage(right.getAppPackage())) {
                        return 1;
                    }
                    if ("com.brirevan.uid.idle".equals(right.getAppPackage()) ||
                            "com.brirevan.uid.screen".equals(right.getAppPackage())) {
                        return 0;
                    }
                    return -1;
                }
                return isProtectedPackage(right.getAppPackage()) || "com.brirevan.uid.idle".equals(right.getAppPackage()) ||
                        "com.brirevan.uid.screen".equals(right.getAppPackage()) ? 1 : 0;
            }
        });

        // reservedRatio stays 0 until the first idle or cell entry is reached, so entries before
        // it get nothing added.
        int firstSystemIndex = 0;
        float redundant = 0;
        float reservedRatio = 0;
        for (int i = 0; i < details.size(); i++) {
            NetBatteryInfo info = details.get(i);
            if (null == info) continue;
            String packageName = info.getAppPackage();
            if (TextUtils.isEmpty(packageName)) continue;
            int use_back_time = info.getBackTime() + info.getUsedTime();
            float origRatio = info.getRatio();
            if (isProtectedPackage(packageName)) {
                if (use_back_time < 1 && origRatio > 10.0F) {
                    redundant += origRatio - 10.0F;
                    info.setRatio(10.0F);
                } else if (use_back_time < 6 && origRatio > 30.0F) {
                    redundant += origRatio - 30.0F;
                    info.setRatio(30.0F);
                } else if (use_back_time < 10 && origRatio > 50.0F) {
                    redundant += origRatio - 50.0F;
                    info.setRatio(50.0F);
                }
            } else if ("com.brirevan.uid.idle".equals(packageName) || "android.uid.cell".equals(packageName)) {
                // At the first idle or cell entry, the collected excess is split evenly over that
                // entry and every entry after it. Example: 20 points cut, 10 entries, first idle
                // at index 6 gives 20 / 4 = 5 added to each of indexes 6..9.
                if (0 == firstSystemIndex) {
                    firstSystemIndex = i;
                    if (0 != redundant) {
                        reservedRatio = redundant / (details.size() - i);
                    }
                }
                info.setRatio(info.getRatio() + reservedRatio);
                // Used time of idle and cell entries is capped at 1439.
                info.setUsedTime(Math.min(info.getUsedTime(), 1439));
            } else {
                // Non-protected entries after the first idle or cell entry also get the share;
                // protected entries never do.
                info.setRatio(info.getRatio() + reservedRatio);
            }
        }
    }

    /**
     * True for the home-settings activity name and for any name in
     * BatteryInfoUtil.SYSTEM_PACKAGES; an empty or null name is never protected.
     */
    private static boolean isProtectedPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if ("com.brirevan.setting.module.home.view.HomeStaticActivity".equals(packageName)) {
            return true;
        }
        return BatteryInfoUtil.SYSTEM_PACKAGES.contains(packageName);
    }

    /**
     * Copies each trend point's level and timestamp into the network form, in the same order.
     */
    private List<NetBatteryTrend> convertTrends(List<DbBatteryTrend> history) {
        List<NetBatteryTrend> netBatteryTrends = new ArrayList<>(history.size());
        for (int i = 0; i < history.size(); i++) {
            DbBatteryTrend dbBatteryTrend = history.get(i);
            NetBatteryTrend netBatteryTrend = new NetBatteryTrend();
            netBatteryTrend.setBattery(dbBatteryTrend.getBattery());
            netBatteryTrend.setNode(dbBatteryTrend.getTime());
            netBatteryTrends.add(netBatteryTrend);
        }
        return netBatteryTrends;
    }

    /**
     * Fits used and background time into threshold. Used time is clamped to 0..threshold, and
     * background time is cut so the sum stays within threshold, never below zero. A threshold
     * under 5 leaves the entry unchanged. Example: used 50, back 30, threshold 60 gives used 50,
     * back 10; used 70, back 30 gives used 60, back 0.
     */
    private void optimiseUsedTime(NetBatteryInfo info, int threshold) {
        if (null == info) return;
        if (threshold < 5) return;
        int usedTime = info.getUsedTime();
        int backTime = info.getBackTime();
        int usedTime2 = Math.max(Math.min(usedTime, threshold), 0);
        int backTime2 = Math.min(usedTime + backTime, threshold) - usedTime2;
        backTime2 = Math.max(backTime2, 0);
        if (usedTime != usedTime2 || backTime != backTime2) {
            Logger.debug(TAG, "optimiseUsedTime: usedTime=" + usedTime + ";backTime=" + backTime + ";usedTime2=" + usedTime2 + ";backTime2=" + backTime2);
        }
        info.setUsedTime(usedTime2);
        info.setBackTime(backTime2);
    }

    /**
     * Returns the first use-time entry with the same package. For the videochat, datacenter and
     * xws packages any such entry matches; for others its target activity must also equal appName.
     * Returns null when nothing matches.
     */
    private UseTimeBean findUseTimeBean(String packageName, String appName, List<UseTimeBean> useTimes) {
        for (UseTimeBean bean : useTimes) {
            if (bean.getPkgName().equals(packageName)) {
                if ("com.brirevan.videochat".equals(packageName)
                        || "com.brirevan.datacenter".equals(packageName)
                        || "com.brirevan.xws".equals(packageName)
                        || appName.equals(bean.getTargetActivity())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Reads the stored last-charge record as JSON. When none is stored, the default is the current
     * battery level at the current time, so the payload then reports the present level and time.
     */
    private LastChargeBean getLastCharge() {
        String lastChargeJson = SharedManager.getInstance(appContext).getString("com.brirevan.status.last_charge"
                , JSONUtil.toJSON(new LastChargeBean(BatteryInfoUtil.getBatteryLevelPercent(appContext), System.currentTimeMillis())));
        return JSONUtil.fromJSON(lastChargeJson, LastChargeBean.class);

    }

    /**
     * Second gate after uploadAppBatteryInfos: drops calls within 60 seconds of the last attempt
     * by wall clock. Once the payload is built, it reports the ranking from it and then subscribes
     * to the upload; results are only logged.
     */
    private void uploadBatteryInfos(int battery) {
        requestTime = System.currentTimeMillis();
        long realTime = requestTime;
        if (realTime - lastUploadTime < MIN_UPLOAD_INTERVAL_MS) {
            Logger.debug("Abc_BatteryMonitor", "" + MIN_UPLOAD_INTERVAL_MS + "ms之内重复不处理uploadAppBatteryInfosLocal");
            return;
        }
        lastUploadTime = realTime;

        NetAppBatteryInfoBean netAppBatteryInfoBean = buildNetAppBatteryInfoBean(battery);
        if (null == netAppBatteryInfoBean || TextUtils.isEmpty(netAppBatteryInfoBean.getWatchId())) {
            Logger.debug("Abc_BatteryMonitor", "此处没有值得上传必要的，那我就不上传罗");
            return;
        }
        BatteryBehaviorReporter.reportBatteryRanking(appContext, netAppBatteryInfoBean);


        uploader.upload(netAppBatteryInfoBean)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        // Each failure is paired with the next of the values 1 and 3, and the
                        // upload is retried after 3 to that power seconds: 3 seconds after the
                        // first failure, 27 seconds after the second. The zip ends after two
                        // values, so a third failure gets no further retry.
                        return errors.zipWith(Observable.just(1, 3), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer times) {
                                Logger.info("Abc_BatteryMonitor", "uploadAppBatteryInfos 重试次数：" + times);
                                return times;
                            }
                        }).flatMap(new Func1<Integer, Observable<?>>() {
                            @Override
                            public Observable<?> call(Integer integer) {
                                return Observable.timer((long) Math.pow(3, integer), TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug("Abc_BatteryMonitor", "uploadAppBatteryInfos successful ");


                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "uploadAppBatteryInfos()",e);

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.debug("Abc_BatteryMonitor", "uploadAppBatteryInfos onNext =  " + s);

                    }
                });

    }

    /**
     * Public upload entry point. A call within 30 seconds of the last accepted one, by elapsed
     * realtime, is dropped. If the last snapshot is an hour old or more, a new snapshot run starts
     * first. The rest runs on an io thread: a feature switch read with default 1 must be nonzero,
     * then the upload runs under a wake lock.
     */
    public void uploadAppBatteryInfos(final int battery) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastUploadElapsed < UPLOAD_THROTTLE_MS) {
            Logger.info(TAG, "uploadAppBatteryInfos " + UPLOAD_THROTTLE_MS + "s not deal");
            return;
        }
        long now1 = System.currentTimeMillis();
        long last = SharedManager.getInstance(appContext)
                .getLong("last_battery_monitor", 0);
        // This only starts the snapshot; the upload below goes ahead without waiting for it.
        if (now1 - last >= ONE_HOUR_MS) {
            Logger.info(TAG, "uploadAppBatteryInfos to startOnceBatteryMonitor for "
                    + (now1 - last) + "s not deal");
            getInstance(appContext).startOnceBatteryMonitor(appContext);
        }
        Observable.just(battery)
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer cb) {
                        int gdprSwitch = FeatureSwitch2.getSwitch(appContext, 2366, 1);
                        boolean gdprGone = 0 == gdprSwitch;
                        Logger.info(TAG, "current gdprswitch GDPR_GONE = " + gdprGone);
                        return (!gdprGone);
                    }
                })
                .map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer integer) {
                        // Records the throttle time captured on entry, not the time this line
                        // runs.
                        lastUploadElapsed = now;
                        return runWithWakeLock(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                uploadBatteryInfos(battery);
                                return null;
                            }
                        }, "uploadAppBatteryInfos()");
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "uploadAppBatteryInfos onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "onError()", e);
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.info(TAG, "uploadAppBatteryInfos onNext");
                    }
                });
    }

    /**
     * Runs one snapshot on an io thread under a wake lock. It then stores the run time that the
     * overdue checks read and replaces any pending monitor alarm with one 20 minutes from now, so
     * each run schedules the next.
     */
    public void startOnceBatteryMonitor(final Context context) {
        Observable.just(context)
                .map(new Func1<Context, Object>() {
                    @Override
                    public Object call(Context context) {
                        return runWithWakeLock(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                BatteryMonitorHelper.getInstance(context).persistBatteryData();
                                SharedManager.getInstance(context)
                                        .saveLong("last_battery_monitor", System.currentTimeMillis());
                                // Cancelling first leaves only one pending monitor alarm.
                                SystemAlarmUtil2.cancelBatteryMonitorAlarm(context);
                                SystemAlarmUtil2.scheduleBatteryMonitorAlarm(context, System.currentTimeMillis() + ONCE_DELAY_MS);
                                return null;
                            }
                        }, "startOnceBatteryMonitor()");
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "startOnceBatteryMonitor:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "startOnceBatteryMonitor()", e);
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.debug(TAG, "startOnceBatteryMonitor:onNext");
                    }
                });
    }

    /**
     * Sends one report per ranking row built from the database, all with the same time, battery
     * argument and current level. It emits false without reporting when splitting is unsupported
     * or there are no rows. Runs on an io thread under a wake lock.
     */
    public void reportBatteryRankings(final Context context, final int battery) {
        Observable.just(battery)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return runWithWakeLock(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                if (!XTCBatteryStatsHelper.isSupportSplit()) {
                                    return false;
                                }
                                long time = System.currentTimeMillis();
                                long batteryPercent = BatteryInfoUtil.getBatteryLevelPercent(context);
                                BatteryDbService service = BatteryDbServiceImpl.getInstance(context);
                                List<ReportRankingsBean> rankingsBeanList = service.buildBatteryRankings(context);
                                if (null == rankingsBeanList || rankingsBeanList.size() == 0) {
                                    return false;
                                }
                                for (int i = 0; i < rankingsBeanList.size(); i++) {
                                    ReportRankingsBean bean = rankingsBeanList.get(i);

                                    BatteryBehaviorReporter.reportTodayRankings(context, time, battery, batteryPercent, bean.getBatteryInfoJson());
                                }
                                return true;
                            }
                        }, "reportBatteryRankings()");
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "reportBatteryRankings onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "reportBatteryRankings: ", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.info(TAG, "reportBatteryRankings: " + aBoolean);
                    }
                });
    }

    /**
     * Runs a snapshot now if 20 minutes or more have passed since the last one; otherwise sets the
     * alarm for when that 20 minutes ends.
     */
    public void scheduleBatteryMonitor(Context context) {
        long now = System.currentTimeMillis();
        long last = SharedManager.getInstance(context)
                .getLong("last_battery_monitor", 0);
        if (now - last >= ONCE_DELAY_MS) {
            getInstance(context).startOnceBatteryMonitor(context);
        } else {
            rescheduleBatteryMonitor(context, now, last);
        }
    }

    /**
     * now + 20 min - (now - last) equals last + 20 minutes. Example: a run 12 minutes ago gives an
     * alarm 8 minutes from now.
     */
    private void rescheduleBatteryMonitor(Context context, long now, long last) {
        SystemAlarmUtil2.cancelBatteryMonitorAlarm(context);
        SystemAlarmUtil2.scheduleBatteryMonitorAlarm(context, now + ONCE_DELAY_MS - (now - last));
    }

    /**
     * Replaces any pending daily ranking alarm with one at today's 13:30.
     */
    public void scheduleDailyReport(Context context) {
        long time = getDailyReportTimeMillis();
        SystemAlarmUtil2.cancelTodayRankingsAlarm(context);
        SystemAlarmUtil2.scheduleTodayRankingsAlarm(context, time);
    }

    /**
     * Sets only hour and minute, so the date stays today and seconds and milliseconds keep their
     * current values.
     */
    private long getDailyReportTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 30);
        return calendar.getTimeInMillis();
    }

    /**
     * Resets all battery stats and clears the stored battery sipper rows under a wake lock; the
     * result of the clear is only logged.
     */
    public void handleBugreportFinish() {


        Observable.just(true)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean cb) {
                        return runWithWakeLock(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                Bundle retData = new Bundle();
                                XTCBatteryStatsHelper statsHelper = new XTCBatteryStatsHelper(appContext);
                                statsHelper.resetAllBatteryStats();
                                BatteryDbService dbService = BatteryDbServiceImpl.getInstance(appContext);
                                return dbService.clearBatterySippers();
                            }
                        }, "dealWithBugreportFinish()");

                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "dealWithBugreportFinish onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "dealWithBugreportFinish: ", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.info(TAG, "dealWithBugreportFinish: " + aBoolean);
                    }
                });
    }


    /**
     * Runs work under a partial wake lock tagged with the prefix and tag. The lock is not
     * reference-counted and expires after 3 seconds, so it may be gone before work finishes; it is
     * released only if still held. An exception from work is logged and becomes a null result, so
     * callers never see it through this method.
     */
    public <T> T runWithWakeLock(Callable<T> work, String tag) {
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG_PREFIX + tag);
        wl.setReferenceCounted(false);
        T result = null;
        try {
            Logger.info(TAG, "wakeLockRun() 持锁 TAG = [" + tag + "]");
            wl.acquire(WAKE_LOCK_TIMEOUT_MS);
            result = work.call();
            return result;
        } catch (Exception e) {
            Logger.error(TAG, "wakeLockRun()", e);
        } finally {
            if (wl.isHeld()) {
                Logger.info(TAG, "wakeLockRun() 释放锁 TAG = [" + tag + "]");
                wl.release();
            }
        }
        return result;
    }
}
