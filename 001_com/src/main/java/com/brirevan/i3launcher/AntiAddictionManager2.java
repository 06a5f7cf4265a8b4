/*
 * Coordinates the anti-addiction features. It pulls configuration from the server, stores global
 * settings in AntiAddictionPrefs and per-app rules through AntiAddictionConfigRepository, then
 * notifies the total-limit, single-app, continuous-use and background-play helpers built in the
 * constructor. Usage events come in through isAppLimited, where the total-limit check runs before
 * the single-app check, and the background-play handler sees only events that neither check
 * blocked. Alarms arrive through handleAlarm and are dispatched by action. Fetching config needs a
 * bound watch and, on the first launch after binding, first pulls the used duration from the
 * server.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Observable;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.brirevan.antiaddiction.anti.bean.AntiAddictionResponse;
import com.brirevan.antiaddiction.anti.bean.ReturnDuration;
import com.brirevan.antiaddiction.anti.http.AntiAddictionServeProxy;
import com.brirevan.antiaddiction.time.bean.ReportDuration;
import com.brirevan.antiaddiction.time.bean.ReportDurationToNet;
import com.brirevan.antiaddiction.time.http.AppTimeServeProxy;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAppTime;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：防沉迷入口
 */

public class AntiAddictionManager2 implements AntiAddictionApi {
    private static final String TAG = "[ANTI_ADD]AntiAddictionServe";
    private final Context context;
    private final TotalLimitManager totalLimitChecker;
    private final AntiAddictionServeProxy serveProxy;
    private final AppTimeServeProxy appTimeProxy;
    private final SingleAppAntiAddictionService appLimitChecker;
    private final ContinuousUseRemindService remindService;
    private final BgPlayAntiAddictionService notificationReminder;

    /**
     * Building the remind service registers its screen on/off receiver on this context.
     */
    public AntiAddictionManager2(Context context) {
        this.context = context;
        serveProxy = new AntiAddictionServeProxy(context);
        appTimeProxy = new AppTimeServeProxy(context);
        totalLimitChecker = new TotalLimitManager(context);
        appLimitChecker = new SingleAppAntiAddictionService(context);
        remindService = new ContinuousUseRemindService(context);
        notificationReminder = new BgPlayAntiAddictionService(context);
    }

    /**
     * Package change actions are accepted but not acted on here.
     */
    @Override
    public void onPackageChanged(String action) {
    }

    /**
     * Config is fetched only when the watch is bound; on the first enter after binding the used
     * time on the server is pulled first (pullAppDuration), which clears the flag and fetches again.
     */
    @Override
    public void fetchAntiAddictionConfig(){
        // Without a bound watch nothing is fetched and no retry is set up; a later call tries
        // again.
        if (!WatchUtil.isBound()) {
            Logger.info(TAG, "getAntiAddictionConfig 未绑定，不拉配置");
            return;
        }
        // pullAppDuration clears this flag and calls back here, so the config fetch follows the
        // pull instead of running beside it. If the pull fails, the flag stays set and the next
        // call pulls again.
        if (AntiAddictionPrefs.isLauncherFirstEnter(context)) {
            Logger.info(TAG, "fetchAntiAddictionConfig 绑定后尚未拉取应用时长数据，先拉取");
            pullAppDuration();
            return;
        }
        // applyResponse runs inside map, upstream of observeOn, so its prefs and database writes
        // happen on the io thread and only onNext runs on the main thread. retryWhen resubscribes
        // the whole chain, so a failure inside applyResponse is retried as well as a network
        // failure.
        serveProxy.getAntiAddictionConfig().map(this::applyResponse).retryWhen(this::retryUploadWithDelay)
                .subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object changedKeys) {
                // The emitted value is the set of changed rule keys from applyResponse: aliases
                // for fusion rules, package names otherwise.
                handleFusionApps((Set) changedKeys);
            }

            @Override
            public void onError(Throwable e) {
                Logger.warning(TAG, "onError", e);
            }

            @Override
            public void onCompleted() {
            }

            // An empty or null set skips updateFusions entirely. Keys whose alias lookup gives no
            // package name add no combined entry but are still passed in fusionApps.
            public void handleFusionApps(Set<String> fusionApps) {
                if (fusionApps != null && !fusionApps.isEmpty()) {
                    Set<String> aliasWithClassNames = new HashSet<>();
                    for (String alias : fusionApps) {
                        // 按别名查出包名，与该别名对应的类名拼接
                        String packageName = AppFusionManager2.getInstance(context).getPackageNameByAlias(alias);

                        if (packageName != null) {
                            // Package name and class name are joined with no separator, so a
                            // package "a.b" and class "C" give "a.bC".
                            aliasWithClassNames.add(packageName + AppFusionManager2.getInstance(context).getClassNameByAlias(alias));
                        }
                    }
                    Logger.info(TAG, "fusionApps : " + aliasWithClassNames);

                    AppFusionManager.getInstance(context).updateFusions(fusionApps, aliasWithClassNames);
                }
            }
        });
    }

    /**
     * 拉回服务器上今天已使用的总时长，之后清除首次进桌面标志并拉配置
     */
    private void pullAppDuration() {
        // subscribeOn io with no observeOn, so the callback and its nested fetch start on the io
        // thread; fetchAntiAddictionConfig sets its own schedulers.
        appTimeProxy.getAppDuration().subscribeOn(Schedulers.io()).subscribe(response -> {
            Logger.info(TAG, "pullAppDuration : " + response);
            // The pulled total is stored before the flag is cleared, so the fetch that follows
            // already has it in place.
            AntiAddictionPrefs.saveUsedDurationProperty(response.getUsedTotalDuration());
            AntiAddictionPrefs.saveLauncherFirstEnter(context, false);
            fetchAntiAddictionConfig();
        }, e -> Logger.warning(TAG, "pullAppDuration", e));
    }

    /**
     * 上报今天之前各日的应用使用时长（每日一次），成功后只保留今天的记录并记下上报日期
     */
    private void reportAppDuration() {
        String today = AppTimeUtils.getToday();
        Set<String> dates = AppTimeRepository.getInstance(context).getCrossDayDates(today);
        // With no dates there is no request and the last report date is left unchanged.
        if (dates == null || dates.isEmpty()) {
            return;
        }
        // All records are loaded once and then filtered per date inside concatMap.
        List<DbAppTime> appTimes = AppTimeRepository.getInstance(context).getAllAppTimes();
        // concatMap sends one request per date and waits for each to finish before the next, in
        // the iteration order of the set.
        Observable.from(dates).concatMap(date -> {
            List<ReportDurationToNet> durations = new ArrayList<>();
            long usedTotal = 0;
            for (DbAppTime appTime : appTimes) {
                if (date.equals(appTime.getDate())) {
                    // Fusion records are reported under their alias, others under their package
                    // name.
                    durations.add(ReportDurationUtils.buildReportDuration(context, date,
                            appTime.isFusion() ? appTime.getPackageAlias() : appTime.getPackageName(),
                            appTime.getFrontTime(), appTime.getBgPlayTime(), appTime.getBgOngoingStateTime()));
                    // The day's total adds all three times over that date's records. For example,
                    // records of 600+120+30 and 200+0+0 give 950, in whatever unit the records
                    // store.
                    usedTotal += appTime.getFrontTime() + appTime.getBgPlayTime() + appTime.getBgOngoingStateTime();
                }
            }
            return appTimeProxy.reportAppDurationToNet(new ReportDuration(WatchUtil.getWatchId(), DeviceInfo6.getModel(),
                    AppTimeUtils.getAntiUsedTimePeriod(context, "anti_used_time_period"),
                    AppTimeUtils.getAntiUsedTimePeriod(context, "anti_bg_used_time_period"),
                    AppTimeUtils.getAntiUsedTimePeriod(context, "anti_ongoing_used_time_period"),
                    usedTotal, durations, date));
        }).toList().subscribeOn(Schedulers.io()).subscribe(results -> {
            // toList emits only after every date's request has succeeded, so the cleanup and the
            // report date are written only when all uploads pass. Any failure goes to the error
            // handler and leaves both untouched for the next report alarm.
            AppTimeRepository.getInstance(context).deleteByDate(today);
            AntiAddictionPrefs.saveLastAntiReportDate(context, AntiAddictionUtil.getCurrentDateString());
        }, e -> Logger.warning(TAG, "reportAppDuration", e));
    }

    /**
     * Compares each global setting from the server with the stored one and saves only those that
     * differ. It then passes both old and new values to the helpers so they can tell what changed,
     * and returns the changed rule keys from updateAppConfigs.
     */
    private Set applyResponse(AntiAddictionResponse response) {
        int currentSwitch;
        int newSwitch = response.getIsOpen();
        // Old values are read before any save below, so they still hold the previous settings when
        // handed to the helpers.
        currentSwitch = AntiAddictionPrefs.getAntiAddictionSwitch(context);

        long newRemindDuration = response.getRemindDuration();
        long currentRemindDuration = AntiAddictionPrefs.getRemindDuration(context);

        long newTotalDuration = response.getTotalDuration();
        long currentTotalDuration = AntiAddictionPrefs.getAntiAddictionDuration(context);

        // Only the value 1 turns the remind switch on; any other value counts as off.
        boolean newRemindSwitch = response.getRemindSwitch() == 1;
        boolean currentRemindSwitch = AntiAddictionPrefs.isAntiRemindSwitchOn(context);

        if (newSwitch != currentSwitch) {
            Logger.info(TAG, "限额总开关变更 : from " + currentSwitch + " to " + newSwitch);
            AntiAddictionPrefs.saveAntiAddictionSwitch(context, newSwitch);
        }


        if (newRemindDuration != currentRemindDuration) {
            Logger.info(TAG, "连续使用提醒时长变更 : from " + currentRemindDuration + " to " + newRemindDuration);
            AntiAddictionPrefs.saveRemindDuration(context, newRemindDuration);
        }


        if (newTotalDuration != currentTotalDuration) {
            Logger.info(TAG, "限额总时长变更 : from " + currentTotalDuration + "m" + " to " + newTotalDuration + "m ");
            AntiAddictionPrefs.saveAntiAddictionDuration(context, newTotalDuration);
        }

        if (newRemindSwitch != currentRemindSwitch){
            Logger.info(TAG, "提前五分钟提醒开关变更 : from " + currentRemindSwitch + " to " + newRemindSwitch);
            AntiAddictionPrefs.saveAntiRemindSwitch(context, newRemindSwitch);
        }

        // The prefs are saved above first, because remindIfScreenOn reaches scheduleRemind, which
        // reads the switch and remind duration back from AntiAddictionPrefs.
        remindService.onRemindConfigChanged(currentSwitch, newSwitch, currentRemindDuration, newRemindDuration);
        // forceUpdate is true when the global switch or total duration changed, so every app that
        // still has a rule is reported as changed even if its own rule is identical.
        Set<String> updateApps = updateAppConfigs(response, newSwitch != currentSwitch || newTotalDuration != currentTotalDuration);
        totalLimitChecker.handleAntiResponse(currentTotalDuration, newTotalDuration, newSwitch);
        appLimitChecker.checkForegroundApp();
        // findCurrentAppConfig reads the repository cache, which updateAppConfigs has just
        // reloaded from the database; it may return null.
        notificationReminder.handleReturnDurations(findCurrentAppConfig(updateApps));
        return updateApps;
    }

    /**
     * Returns the rule for the foreground component only when its package name is in the changed
     * set; the launcher itself or an unchanged package gives null.
     */
    private DbAntiAddictionConfig findCurrentAppConfig(Set<String> updateApps) {
        String packageName = ForegroundAppUtils.getForegroundPackage(context);
        String className = AntiAddictionUtil.getTopActivityClassName(context);
        if (packageName.contains("com.brirevan.i3launcher")) { //启动器 不处理
            return null;
        }
        if (!updateApps.contains(packageName)) {
            return null;
        }
        return AntiAddictionConfigRepository.getInstance(context).findConfig(packageName, className);
    }

    /**
     * Replaces all stored per-app rules with the server list and returns the keys whose rules were
     * added, changed or dropped. A missing or empty server list returns an empty set and leaves
     * the stored rules in place.
     */
    private Set<String> updateAppConfigs(AntiAddictionResponse response, boolean forceUpdate) {
        List<ReturnDuration> returnDurations = response.getAppReturnDurationList();
        if (returnDurations == null || returnDurations.size() <= 0) {
            return new HashSet<>();
        }

        // The set is seeded with every old key, so keys absent from the new list stay in the
        // result as dropped rules.
        Set<String> changedPackages = new HashSet<>();
        List<DbAntiAddictionConfig> oldDbDurations = AntiAddictionConfigRepository.getInstance(context).getConfigs();
        if (oldDbDurations != null) {
            Logger.info(TAG, "oldDbDurations size : " + oldDbDurations.size());
        }
        Logger.info(TAG, "returnDurations size : " + returnDurations.size());

        if (oldDbDurations != null && !oldDbDurations.isEmpty()) {
            for (DbAntiAddictionConfig bean : oldDbDurations) {
                if (bean != null && bean.getPackageName() != null) {
                    changedPackages.add(bean.isMulti() ? bean.getPackageAlias() : bean.getPackageName());
                }
            }
        }

        // The database is cleared before the loop saves the new rules, and the cache is refreshed
        // only by loadCacheFromDb at the end.
        AntiAddictionConfigRepository.getInstance(context).clearConfigs();
        for (int i = 0, size = returnDurations.size(); i < size; i++) {
            ReturnDuration bean = returnDurations.get(i);
            Logger.info(TAG, "returnDuration : " + bean);

            String realTimePackageName = bean.getPackageName();
            // A server package name that resolves as an alias marks a fusion app: the resolved
            // name becomes the package name and the server name becomes the alias.
            String packageName = AppFusionManager2.getInstance(context).getPackageNameByAlias(realTimePackageName);
            boolean isFusionApp = packageName != null;
            String className = bean.getClassName();
            String appName = bean.getName();
            boolean isTotalLimited = bean.getIsDuration() == 1;
            boolean isSingleLimited = bean.getDurationSwitch() == 1;
            boolean isMusicLimited = bean.getPlaybackDurationSwitch() == 1;
            long singleLimitedDuration = bean.getTotalDuration();
            long musicDuration = bean.getPlaybackDuration();
            boolean isBgBackendApp = bean.isPlayBackendApp() == 1;
            boolean isOtherBackendApp = bean.isOtherBackendApp() == 1;
            // When both backend flags are 1, the play flag is dropped and only the other-backend
            // flag is kept.
            if (isOtherBackendApp && isBgBackendApp) {
                isBgBackendApp = false;
                Logger.warning(TAG, "isBgBackendApp or isOtherBackendApp error ! : " + bean.isPlayBackendApp() + "-" + bean.isOtherBackendApp());
            }
            boolean isBgLimited = bean.getBackendPlayDurationLimitSwitch() == 1;



            DbAntiAddictionConfig newBean = new DbAntiAddictionConfig();
            newBean.setPackageName(isFusionApp ? packageName : realTimePackageName);
            newBean.setPackageAlias(isFusionApp ? realTimePackageName : null);
            newBean.setClassName(className);
            newBean.setMulti(isFusionApp);
            newBean.setName(appName);
            newBean.setTotalLimit(isTotalLimited);
            newBean.setIsSingleLimit(isSingleLimited);
            newBean.setIsMusicLimit(isMusicLimited);
            newBean.setSingleLimitDuration(singleLimitedDuration);
            newBean.setMusicDuration(musicDuration);
            newBean.setBgPlayApp(isBgBackendApp);
            newBean.setOtherApp(isOtherBackendApp);
            newBean.setTotalBgPlay(isBgLimited);

            AntiAddictionConfigRepository.getInstance(context).saveConfig(newBean);
            // A key not seen before is a new rule and stays in the result.
            if (!changedPackages.contains(realTimePackageName)) {
                changedPackages.add(realTimePackageName);
                Logger.info(TAG, "应用限额配置新增 : " + newBean);
            } else if (oldDbDurations != null && !oldDbDurations.isEmpty()) {
                for (DbAntiAddictionConfig oldBean : oldDbDurations) {
                    if (oldBean == null || oldBean.getPackageName() == null || !oldBean.getPackageName().equals(newBean.getPackageName())
                            || oldBean.isMulti() != newBean.isMulti()
                            || (oldBean.isMulti() && newBean.isMulti()) && (oldBean.getPackageAlias() == null || !oldBean.getPackageAlias().equals(newBean.getPackageAlias()))) {
                        continue;
                    }
                    if (oldBean.equals(newBean)) {
                        if (!forceUpdate) {
                            changedPackages.remove(realTimePackageName);
                        }
                    } else {
                        Logger.info(TAG, "应用限额配置更新 : from " + oldBean + " to " + newBean);
                    }
                    break;
                }
            }
        }

        // With true, an empty database gives false, and the cache is cleared and rebuilt from the
        // rules just saved.
        AntiAddictionConfigRepository.getInstance(context).loadCacheFromDb(true);
        Logger.info(TAG, "changedPackages : " + changedPackages);
        return changedPackages;
    }

    /**
     * Packages whose usage events never reach a limit check.
     */
    private static final List<String> excludedPackages = new ArrayList<>();

    static {
        excludedPackages.add("com.brirevan.i3launcher");
        excludedPackages.add("com.brirevan.systemagent");
        excludedPackages.add("com.brirevan.selftest");
        excludedPackages.add("com.sogou.ime.wear");
    }

    /**
     * Checks one usage event against the cached rule for its app and returns true when the total
     * or single-app limit blocks it. Events of type 5, packages starting with com.android, the
     * excluded list and apps with no cached rule all return false early.
     */
    public boolean isAppLimited(int ruleType, AppDuration appDuration){
        if (appDuration == null) {
            return false;
        }
        if (ruleType == 5) { // 类型为5的事件不做处理
            return false;
        }
        String packageName = appDuration.getPackageName();
        if (packageName.startsWith("com.android")) {
            return false;
        }
        if (excludedPackages.contains(packageName)) {
            return false;
        }
        // Looks up by alias for fusion events and by package name otherwise, straight from the
        // cache, without the component alias check that findConfig uses.
        DbAntiAddictionConfig currentAppLimit = AntiAddictionConfigRepository.getInstance(this.context).
                getCachedConfig(appDuration.getPackageName(), appDuration.isFusion(), appDuration.getPackageAlias());
        if (currentAppLimit == null) {
            return false;
        }
        // The total limit is checked first; when it blocks, the single-app and background-play
        // handlers never see this event.
        if (totalLimitChecker.handleAntiAddictionDuration(ruleType, appDuration, currentAppLimit)) {
            return true;
        }
        if (appLimitChecker.handleAppDuration(ruleType, appDuration, currentAppLimit)) {
            return true;
        }
        // Reached only when neither limit blocked the event.
        notificationReminder.handleAppState(ruleType, appDuration, currentAppLimit);
        return false;
    }

    /**
     * 防沉迷闹钟到时：总时长闹钟（前台/后台）记为达到总限额，后台播放闹钟检查播放限额，连续使用提醒闹钟弹出提醒，
     * 提前五分钟闹钟记下已提醒，零点闹钟做每日重置并排下一个零点闹钟，
     * 上报闹钟上报前几日的使用时长并排下一个上报闹钟。单个应用的闹钟由 SingleAppBean 自己接收。
     */
    public void handleAlarm(String action) {
        // The two total-duration actions share one handler by falling through.
        switch (action) {
            case AntiAddictionAlarms.ACTION_ANTI_ADDICTION:
            case AntiAddictionAlarms.ACTION_BG_ANTI_ADDICTION:
                totalLimitChecker.handleTotalAlarm();
                break;
            case AntiAddictionAlarms.ACTION_BG_PLAY_ADDICTION:
                notificationReminder.checkAlarms();
                break;
            case AntiAddictionAlarms.ACTION_ANTI_ADDICTION_REMIND:
                remindService.scheduleNextRemind();
                break;
            case AntiAddictionAlarms.ACTION_FIVE_MINUTES_ANTI_ADDICTION:
                AntiAddictionPrefs.saveAntiFiveMinutesNotificationSwitch(context, true);
                break;
            case AntiAddictionAlarms.ACTION_ZERO:
                // TotalLimitManager.isEnabled is its daily reset (zeroes the used totals on a new date).
                totalLimitChecker.isEnabled();
                AntiAddictionAlarms.setZeroAlarm(context);
                break;
            case AntiAddictionAlarms.ACTION_DATE_REPORT:
                reportAppDuration();
                AntiAddictionAlarms.setDateReportAlarm(context);
                break;
            default:
                Logger.info(TAG, "handleAlarm, no handler for action: " + action);
                break;
        }
    }

    /**
     * Makes the same call as the zero alarm, so asking whether the total limit is reached also
     * runs that daily reset check.
     */
    @Override
    public boolean isTotalLimitReached() {
        return this.totalLimitChecker.isEnabled();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        this.notificationReminder.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        this.notificationReminder.onNotificationRemoved(sbn);
    }

    /**
     * Unlike isAppLimited, this resolves the rule through findConfig, so a component mapped to an
     * alias uses the alias rule. The total limit is checked before the single-app limit, and
     * showTips is passed to both.
     */
    @Override
    public boolean isLimitReached(String packageName, String className, boolean showTips) {
        DbAntiAddictionConfig currentAppLimit = AntiAddictionConfigRepository.getInstance(this.context)
                .findConfig(packageName, className);
        if (currentAppLimit == null) {
            return false;
        }
        if (this.totalLimitChecker.onConfigUpdated(currentAppLimit, showTips)) {
            if (showTips) {
                Logger.info(TAG, packageName + "-" + className + " 达到总时长限额 ");
            }
            return true;
        }
        if (this.appLimitChecker.isSingleAppLimited(currentAppLimit, showTips)) {
            if (showTips) {
                Logger.info(TAG, packageName + "-" + className + " 达到应用限额 ");
            }
            return true;
        }
        return false;
    }

    /**
     * Reports only whether the component's rule takes part in the total limit, not whether that
     * limit is reached; a component with no rule gives false.
     */
    @Override
    public boolean isTotalLimit(String packageName, String className) {
        DbAntiAddictionConfig currentAppLimit = AntiAddictionConfigRepository.getInstance(this.context)
                .findConfig(packageName, className);
        if (currentAppLimit == null) {
            return false;
        }
        return currentAppLimit.isTotalLimit();
    }

    /**
     * Retry policy for retryWhen: each error is paired with the next number of 1..4. Attempts 1 to
     * 3 wait 5^n seconds, that is 5, 25 and 125 seconds, before resubscribing. The fourth error is
     * paired with 4 and passed on, which ends the stream with that error.
     */
    public Observable<Long> retryUploadWithDelay(Observable<? extends Throwable> attempts) {
        return attempts.zipWith(Observable.range(1, 4), (throwable, integer) -> {
            Logger.info(TAG, "retryUpload : " + integer + " ; " + throwable);
            return integer > 3 ? Observable.<Long>error(throwable)
                    : Observable.timer((long) Math.pow(5, integer), TimeUnit.SECONDS);
        }).flatMap(delay -> delay);
    }

}
