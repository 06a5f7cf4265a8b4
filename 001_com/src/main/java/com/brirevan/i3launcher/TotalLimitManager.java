/*
 * Enforces a daily total-usage limit shared by all apps whose config has the total limit on.
 * Foreground, background-music and ongoing-state seconds are added to a stored total, alarms are
 * set for when the remaining budget runs out, and limited apps are force-stopped once it is spent.
 * handleAntiAddictionDuration receives per-app events and sends each event type to start and end
 * handlers that write durations and keep bgPackages up to date; the head of bgPackages is the one
 * background app whose time is counted and which owns the background alarm. Flags cached by
 * refreshCache gate most paths and are re-read on module-switch changes, server responses and the
 * daily reset in isEnabled. handleTotalAlarm fills the stored total up to the limit, and
 * onSwitchChanged reports the limit state to the server.
 */
package com.brirevan.i3launcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.antiaddiction.anti.bean.EnterAntiAdditionRequest;
import com.brirevan.antiaddiction.anti.bean.EnterAntiAdditionResponse;
import com.brirevan.antiaddiction.anti.bean.OverlapBehaviorBean;
import com.brirevan.antiaddiction.anti.http.AntiAddictionServeProxy;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;

public class TotalLimitManager implements AntiAddictionListener {
    private static final String LOG_TAG = "[ANTI_ADD]TotalAppLimitedServe";

    private static final String ACTION_DURATION_CHANGE = "com.brirevan.i3launcher.anti.duration.change";

    /**
     * Twenty minutes: the shortest gap onSwitchChanged allows between two reports that are not
     * forced.
     */
    private static final long REPORT_INTERVAL_MS = 1200000L;
    /**
     * The early-warning alarm fires this long before the limit alarm, and only when at least this
     * much time remains.
     */
    public static final long FIVE_MINUTES_MS = 300000L;
    /**
     * onKillPoll stops polling once the interval tick count is greater than this. Ticks start at 0
     * and arrive every 300 ms, so tick 6 ends the poll about 2.1 s after it started.
     */
    public static final int MAX_KILL_POLL_COUNT = 5;

    private final Context context;
    /**
     * These four flags are cached by refreshCache. limitReached can only be true while both
     * switches are on, the limit is positive and the stored used seconds have reached limit
     * minutes times 60.
     */
    private boolean moduleSwitchOn;
    private boolean appSwitchOn;
    private boolean trackingEnabled;
    private boolean limitReached;

    /**
     * Package whose background alarm is currently armed, or "" when none is. setBgAlarm sets it to
     * the head of bgPackages, so only that package's background time is written.
     */
    private String bgPlayingPackage;
    /**
     * Ordered queue of background packages. The head is the one being counted, and
     * handleStartBackground moves a restarted package to the tail.
     */
    private final LinkedList<String> bgPackages = new LinkedList<>();
    /**
     * Seconds of foreground use that overlapped a counted background app. They are subtracted from
     * the next duration written so the same wall time is not charged twice.
     */
    private long extraUsedDuration;

    /**
     * Limit in minutes captured when an alarm was armed. handleTotalAlarm uses it so a limit
     * raised after arming does not fill the total up to the new value.
     */
    private long lastTotalLimit;
    private long lastReportTime;
    /**
     * Maps a foreground package plus the sorted background list to summed overlap seconds. It
     * holds at most 20 keys and is emptied by reportUsage.
     */
    private final Map<OverlapBehaviorBean, Long> overlapMap = new HashMap<>();
    /**
     * Set by handleStartFront when another package heads bgPackages. handleEndProcess then treats
     * the foreground time as overlap and clears the flag.
     */
    private boolean frontAheadOfBg;
    private NotificationManager notificationManager;

    /**
     * Packages force-stopped at the limit. Their next end-of-process or end-of-background duration
     * is dropped instead of written.
     */
    private final HashSet<String> waitingKillPackages = new HashSet<>();
    private Subscription killPollSubscription;

    /**
     * The cache is loaded before registering, and handleModuleSwitch re-reads it whenever either
     * registered module changes.
     */
    public TotalLimitManager(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        refreshCache();
        ModuleSwitchManager manager = SingletonRegistry.get(ModuleSwitchManager.class);
        manager.registerModules(new int[]{2379, 3475}, this::handleModuleSwitch);
    }

    private void handleModuleSwitch(DbModuleSwitch moduleSwitch) {
        if (moduleSwitch == null) {
            return;
        }
        if (moduleSwitch.getModule() == 2379
                || moduleSwitch.getModule() == 3475) {
            Logger.info(LOG_TAG, "onModuleSwitchChanged "
                    + moduleSwitch.getModule()
                    + "-"
                    + moduleSwitch.getDisplay());
            refreshCache();
        }
    }

    private void refreshCache() {
        moduleSwitchOn = AntiAddictionUtil.isAntiModuleSwitchOpen(context);
        appSwitchOn = AntiAddictionPrefs.getAntiAddictionSwitch(context) == 1;
        trackingEnabled = AntiAddictionUtil.isAntiTertiarySwitchEnabled(context);
        long limitMinutes = AntiAddictionPrefs.getAntiAddictionDuration(context);
        // Switches off or a non-positive limit mean "not reached". The limit minutes check and
        // isUnlimited both test the same stored value.
        if (!moduleSwitchOn || !appSwitchOn || limitMinutes <= 0L || isUnlimited()) {
            limitReached = false;
            return;
        }
        // Used time is stored in seconds and the limit in minutes. For example, a 60 min limit
        // gives 3600 s, so 3600 used seconds counts as reached.
        limitReached = AntiAddictionPrefs.getTotalUsedDuration(context) >= limitMinutes * 60L;
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "refreshCache,%s-%s-%s-%s",
                moduleSwitchOn, appSwitchOn, trackingEnabled, limitReached));
    }

    public void handleAntiResponse(long totalDuration, long responseDuration, int status) {
        // When the server value exceeds totalDuration, the increase is broadcast (for example 60
        // and 90 give antiDuration 30). The five-minute flag is reset so scheduleEarlyWarning can
        // arm a new warning.
        if (totalDuration < responseDuration) {
            Logger.debug(LOG_TAG, "duration is longer, send ANTI_DURATION_CHANGE_ACTION broadcast");
            Intent intent = new Intent(ACTION_DURATION_CHANGE);
            intent.putExtra("antiDuration", responseDuration - totalDuration);
            context.sendBroadcast(intent);
            AntiAddictionPrefs.saveAntiFiveMinutesNotificationSwitch(context, false);
        }

        // A status of 0 runs onStart, which cancels the front and warning alarms and clears the
        // background queue.
        if (status == 0) {
            onStart();
            Logger.info(LOG_TAG, "anti response open 0");
        }

        long usedSeconds = AntiAddictionPrefs.getTotalUsedDuration(context);
        // responseDuration is compared in minutes times 60 against used seconds, and only status 1
        // can produce a limited state.
        boolean limited = status == 1
                && responseDuration > 0L
                && usedSeconds >= responseDuration * 60L;
        // A state change forces a report that bypasses the 20 minute throttle before the cached
        // flag is updated.
        if (limited != limitReached) {
            Logger.info(LOG_TAG, "限额状态变更 : from " + limitReached + " to " + limited);
            onSwitchChanged(true);
            limitReached = limited;
        }
        if (limited) {
            onTogglePlaceholder(false);
        }
        // One second later on the main thread all flags are re-read from prefs, which can
        // overwrite the limitReached value set just above.
        RxUtils.runAfterMain(this::refreshCacheDelayed, 1000L);
    }

    private void refreshCacheDelayed() {
        refreshCache();
    }

    /**
     * Returns true only for event type 1 when the limit is already reached, through
     * handleStartFront. Every other handler returns false, and all durations are written as side
     * effects. The gates run in order: null duration, module switch, app switch, total-limit
     * config, unlimited.
     */
    public boolean handleAntiAddictionDuration(int eventType, AppDuration duration,
                                               DbAntiAddictionConfig config) {
        if (duration == null) {
            return false;
        }
        if (!moduleSwitchOn) {
            Logger.info(LOG_TAG, "antiModuleSwitch false");
            return false;
        }
        if (!appSwitchOn) {
            Logger.info(LOG_TAG, "antiAddictionSwitch false");
            return false;
        }
        if (!config.isTotalLimit()) {
            return false;
        }
        if (isUnlimited()) {
            Logger.info(LOG_TAG, "anti duration is unLimited");
            onStart();
            return false;
        }

        String frontPackage = duration.getPackageName();
        String appName = duration.getAppName();
        // Music time is counted only when both config flags allow background play. otherAllowed
        // governs ongoing-state time.
        boolean bgPlayAllowed = config.isBgPlayApp() && config.isTotalBgPlay();
        boolean otherAllowed = config.isOtherApp();

        Logger.info(LOG_TAG, String.format(Locale.ROOT, "handleAntiAddictionDuration:%s-%s-%s-%s-%s",
                eventType, frontPackage, bgPlayAllowed, otherAllowed, duration.getStatus()));

        switch (eventType) {
            case 2:
                // The music bit is checked before the ongoing bit, so a status carrying both is
                // queued through the music branch. Each allowed branch queues the package as
                // background.
                if (bgPlayAllowed && hasStatusMusic(duration)) {
                    onRecordPlaceholder(frontPackage, appName, duration.getFrontSwitch(),
                            duration.getThisFrontTime());
                    return handleStartBackground(frontPackage);
                }
                if (otherAllowed && hasStatusOngoing(duration)) {
                    onRecordPlaceholder(frontPackage, appName, duration.getFrontSwitch(),
                            duration.getThisFrontTime());
                    return handleStartBackground(frontPackage);
                }
                onRecordPlaceholder(frontPackage, appName, duration.getFrontSwitch(),
                        duration.getThisFrontTime());
                return false;

            // Ignored while the front bit is set, so an app still in front is not queued as
            // background.
            case 10:
                if (!otherAllowed) {
                    return false;
                }
                if (hasStatusFront(duration)) {
                    return false;
                }
                return handleStartBackground(frontPackage);

            case 4:
                if (!bgPlayAllowed) {
                    return false;
                }
                // With the background bit set, the background play time is charged. Otherwise the
                // package is only dequeued, and the alarm is re-armed for the new head if others
                // remain.
                if (hasStatusBg(duration)) {
                    return handleEndMusic(frontPackage, duration.getAppName(), duration.getThisBgPlayTime());
                }
                if (removeBgPackage(frontPackage)) {
                    setBgAlarm();
                }
                return false;

            case 11:
                if (!otherAllowed) {
                    return false;
                }
                // Same as event type 4, but for ongoing-state time gated by otherAllowed.
                if (hasStatusBg(duration)) {
                    return handleEndOngoingState(frontPackage, duration.getAppName(),
                            duration.getThisBgOngoingStateTime());
                }
                if (removeBgPackage(frontPackage)) {
                    setBgAlarm();
                }
                return false;

            case 1:
                // Any music or ongoing stretch of the same package is closed and charged before
                // front timing starts.
                if (bgPlayAllowed && hasStatusMusic(duration)) {
                    handleEndMusic(frontPackage, appName, duration.getThisBgPlayTime());
                }
                if (otherAllowed && hasStatusOngoing(duration)) {
                    handleEndOngoingState(frontPackage, appName, duration.getThisBgOngoingStateTime());
                }
                return handleStartFront(frontPackage, appName, duration.getStartFront());

            case 6:
                // Front time is charged after the front and warning alarms are cancelled.
                // Background time is charged only when this package is the armed bgPlayingPackage;
                // music is preferred over ongoing when both are allowed.
                if (hasStatusFront(duration)) {
                    cancelFrontAlarm();
                    cancelPreAlarm();
                    return handleEndProcess(frontPackage, duration.getAppName(),
                            duration.getFrontSwitch(), duration.getThisFrontTime(), 0L, 0L);
                }
                if (hasStatusBg(duration) && bgPlayAllowed
                        && frontPackage.equals(bgPlayingPackage)) {
                    return handleEndProcess(frontPackage, duration.getAppName(),
                            duration.getFrontSwitch(), 0L, duration.getThisBgPlayTime(), 0L);
                }
                if (hasStatusBg(duration) && otherAllowed
                        && frontPackage.equals(bgPlayingPackage)) {
                    return handleEndProcess(frontPackage, duration.getAppName(),
                            duration.getFrontSwitch(), 0L, 0L, duration.getThisBgOngoingStateTime());
                }
                // Nothing is charged, but a pending kill mark for this package is dropped.
                waitingKillPackages.remove(frontPackage);
                return false;

            case 3:
                if (!bgPlayAllowed) {
                    return false;
                }
                if (hasStatusFront(duration)) {
                    return false;
                }
                return handleStartBackground(frontPackage);

            default:
                return false;
        }
    }

    private void recordOverlap(String packageName, long startFront) {
        // Once 20 keys exist, nothing more is added, and existing keys are not updated either.
        if (overlapMap.size() >= 20) {
            return;
        }
        String backgroundPackages = "";
        // Sorting a copy makes the key independent of queue order, for example [b, a] and [a, b]
        // both become "[a, b]". The map lookup depends on OverlapBehaviorBean's equals and
        // hashCode.
        if (!bgPackages.isEmpty()) {
            List<String> copy = new ArrayList<>(bgPackages);
            Collections.sort(copy);
            backgroundPackages = copy.toString();
        }
        OverlapBehaviorBean bean = new OverlapBehaviorBean(packageName, backgroundPackages);
        if (overlapMap.containsKey(bean)) {
            overlapMap.put(bean, overlapMap.get(bean) + startFront);
        } else {
            overlapMap.put(bean, startFront);
        }
    }

    private boolean handleEndProcess(String packageName, String appName, int frontSwitch,
                                     long startFront, long startMusic, long startOngoing) {
        if (removeBgPackage(packageName)) {
            setBgAlarm();
        }
        // A package killed at the limit skips one write, and its mark is then removed.
        if (waitingKillPackages.contains(packageName)) {
            Logger.info(LOG_TAG, "handleEndProcess;达到限额状态，本次时长不写入:" + packageName);
            waitingKillPackages.remove(packageName);
            return false;
        }
        // Front time counts only when frontSwitch is 1; background times count only while tracking
        // is enabled. Negative inputs are clamped to 0.
        long frontDuration = frontSwitch != 1 ? 0L : Math.max(startFront, 0L);
        long musicDuration = trackingEnabled ? Math.max(startMusic, 0L) : 0L;
        long ongoingDuration = trackingEnabled ? Math.max(startOngoing, 0L) : 0L;
        if (frontDuration <= 0L && musicDuration <= 0L && ongoingDuration <= 0L) {
            return false;
        }
        // The front time overlapped another package's counted background time, so it is added to
        // extraUsedDuration and recorded for the overlap report.
        if (frontDuration > 0L && frontAheadOfBg && isOtherBgHead(packageName)) {
            frontAheadOfBg = false;
            extraUsedDuration += frontDuration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "记录本次前台进程时有后台播放事件:%s-%s",
                    appName, frontDuration));
            recordOverlap(packageName, frontDuration);
        }
        long usedDuration = frontDuration + musicDuration + ongoingDuration;
        if (extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "本次后台播放多开使用累计时长:%s", extraUsedDuration));
            // The deduction never takes the result below the front time. For example, front 0,
            // music 300 and extra 120 give 180; front 100 and extra 150 give 100.
            usedDuration = Math.max(frontDuration, usedDuration - extraUsedDuration);
        }
        long totalUsed = AntiAddictionPrefs.getTotalUsedDuration(context) + usedDuration;
        Logger.info(LOG_TAG, String.format(Locale.ROOT,
                "%s进程结束，本次使用时长=%ss(%ss-%ss-%ss-%ss),总使用时长=%ss",
                appName, usedDuration, frontDuration, musicDuration, ongoingDuration,
                extraUsedDuration, totalUsed));
        AntiAddictionPrefs.saveUsedDurationProperty(totalUsed);
        return false;
    }

    private boolean handleStartFront(String packageName, String appName, long startFront) {
        // When the limit is already reached, true is returned after isTotalLimitReached shows the
        // layout and schedules the force-stop.
        if (isTotalLimitReached()) {
            return true;
        }
        long limitMinutes = AntiAddictionPrefs.getAntiAddictionDuration(context);
        if (limitMinutes <= 0L) {
            Logger.info(LOG_TAG, "handleStartFront ; 防沉迷总时长 <=0");
            return false;
        }
        long limitSeconds = limitMinutes * 60L;
        long totalUsed = AntiAddictionPrefs.getTotalUsedDuration(context);
        // The old front alarm is cancelled before the startFront check, so a non-positive
        // startFront leaves no front alarm armed.
        cancelFrontAlarm();
        if (startFront <= 0L) {
            Logger.info(LOG_TAG, "handleStartFront ; appStartFront <=0");
            return false;
        }
        // The remaining budget is converted to ms. For example, a 60 min limit with 3000 s used
        // gives 600 s, or 600000 ms. It is positive because the reached check above returned
        // false.
        long delayMs = (limitSeconds - totalUsed) * 1000L;
        AntiAddictionAlarms.setAntiAddictionAlarm(context, System.currentTimeMillis() + delayMs);
        Logger.info(LOG_TAG, String.format(Locale.ROOT,
                "%s进入前台;将在%ss后触发总时长防沉迷闹钟(frontAlarm),%ss/%ss",
                appName, delayMs / 1000L, totalUsed, limitSeconds));
        lastTotalLimit = AntiAddictionPrefs.getAntiAddictionDuration(context);
        // If another package heads the background queue, its alarm keeps counting and this
        // foreground time is treated as overlap, so no early warning is armed here.
        frontAheadOfBg = isOtherBgHead(packageName);
        if (!frontAheadOfBg && extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, "清除本次应用多开累计使用时长");
            extraUsedDuration = 0L;
        }
        if (!frontAheadOfBg) {
            scheduleEarlyWarning(delayMs);
        }
        return false;
    }

    /**
     * Any armed warning is always cancelled first. None is armed when the five-minute notification
     * flag is already on or less than five minutes remain; for example, a delay of 600000 ms fires
     * the warning 300000 ms from now.
     */
    private void scheduleEarlyWarning(long delayMs) {
        cancelPreAlarm();
        if (AntiAddictionPrefs.isAntiFiveMinutesNotificationOn(context) || delayMs < FIVE_MINUTES_MS) {
            return;
        }
        long warningDelay = delayMs - FIVE_MINUTES_MS;
        AntiAddictionAlarms.setFiveMinutesAntiAddictionAlarm(context, System.currentTimeMillis() + warningDelay);
        Logger.info(LOG_TAG, "将在" + warningDelay / 1000L + "s后触发提前五分钟防沉迷提醒闹钟");
    }

    /**
     * Every path returns false; only the queue and the alarms change.
     */
    private boolean handleStartBackground(String packageName) {
        if (waitingKillPackages.contains(packageName)) {
            Logger.info(LOG_TAG, "handleStartBackground process waiting to kill : " + packageName);
            return false;
        }
        if (isTotalLimitReached()) {
            return false;
        }
        // Removing first moves a restarted package to the tail. If it was the armed head, counting
        // passes to the next package, and the alarm is re-armed by the setBgAlarm below.
        if (removeBgPackage(packageName)) {
            setBgAlarm();
        }
        // With tracking off the package is not queued, so its background time is never charged.
        if (!trackingEnabled) {
            return false;
        }
        if (AntiAddictionPrefs.getAntiAddictionDuration(context) <= 0L) {
            Logger.info(LOG_TAG, "limitDuration <=0");
            return false;
        }
        if (bgPackages.contains(packageName)) {
            Logger.info(LOG_TAG, "remove bg alarm");
            bgPackages.remove(packageName);
        }
        bgPackages.add(packageName);
        setBgAlarm();
        return false;
    }

    private boolean handleEndMusic(String packageName, String appName, long musicDuration) {
        // A non-positive duration only dequeues the package and re-arms the alarm for the next
        // head.
        if (musicDuration <= 0L) {
            if (removeBgPackage(packageName)) {
                setBgAlarm();
            }
            return false;
        }
        if (!trackingEnabled) {
            return false;
        }
        if (waitingKillPackages.contains(packageName)) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT,
                    "handleEndMusic;达到限额状态，本次时长不写入:%s-%s-%s",
                    packageName, bgPlayingPackage, musicDuration));
            return false;
        }
        // Only the armed head's time is written. Time from other queued packages ran alongside it
        // and is dropped.
        if (!Objects.equals(packageName, bgPlayingPackage)) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT,
                    "其他后台应用使用中，本次时长不写入:%s-%s-%s",
                    packageName, bgPlayingPackage, musicDuration));
            return false;
        }
        if (extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "本次后台播放多开使用累计时长:%s", extraUsedDuration));
            musicDuration = Math.max(0L, musicDuration - extraUsedDuration);
        }
        long total = AntiAddictionPrefs.getTotalUsedDuration(context) + musicDuration;
        Logger.info(LOG_TAG, String.format(Locale.ROOT,
                "%s本次后台播放时长=%ss(%ss),总时长=%ss", appName, musicDuration, extraUsedDuration, total));
        AntiAddictionPrefs.saveUsedDurationProperty(total);
        // If packages remain, setBgAlarm re-arms for the new head and clears extraUsedDuration
        // when it arms. Otherwise the queue is empty and the overlap count is cleared here.
        if (removeBgPackage(packageName)) {
            setBgAlarm();
        } else if (extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, "清除本次应用多开累计使用时长");
            extraUsedDuration = 0L;
        }
        return false;
    }

    /**
     * Mirrors handleEndMusic for ongoing-state time, with the same drop, deduction and re-arm
     * rules.
     */
    private boolean handleEndOngoingState(String packageName, String appName, long ongoingDuration) {
        if (ongoingDuration <= 0L) {
            if (removeBgPackage(packageName)) {
                setBgAlarm();
            }
            return false;
        }
        if (!trackingEnabled) {
            return false;
        }
        if (waitingKillPackages.contains(packageName)) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT,
                    "handleEndOngoingState;达到限额状态，本次时长不写入:%s-%s-%s",
                    packageName, bgPlayingPackage, ongoingDuration));
            return false;
        }
        if (!Objects.equals(packageName, bgPlayingPackage)) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT,
                    "其他后台应用使用中，本次时长不写入:%s-%s-%s",
                    packageName, bgPlayingPackage, ongoingDuration));
            return false;
        }
        if (extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "本次后台常驻多开使用累计时长:%s",
                    extraUsedDuration));
            ongoingDuration = Math.max(0L, ongoingDuration - extraUsedDuration);
        }
        long total = AntiAddictionPrefs.getTotalUsedDuration(context) + ongoingDuration;
        Logger.info(LOG_TAG, String.format(Locale.ROOT,
                "%s本次常驻状态使用时长=%ss(%ss),总时长=%ss",
                appName, ongoingDuration, extraUsedDuration, total));
        AntiAddictionPrefs.saveUsedDurationProperty(total);
        if (removeBgPackage(packageName)) {
            setBgAlarm();
        } else if (extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, "清除本次应用多开累计使用时长");
            extraUsedDuration = 0L;
        }
        return false;
    }

    /**
     * Force-stops the top app and then every other running process that has a cached total-limit
     * config. With needMonitor the stopped packages are marked in waitingKillPackages: the top app
     * always, others only if they are queued as background. Returns whether the top app was
     * stopped.
     */
    private boolean refreshRunningApps(boolean needMonitor) {
        String frontPackage = "";
        try {
            String topPackage = ForegroundAppUtils.getForegroundPackage(context);
            String topActivity = AntiAddictionUtil.getTopActivityClassName(context);
            DbAntiAddictionConfig config = AntiAddictionConfigRepository
                    .getInstance(context).findConfig(topPackage, topActivity);
            // Packages starting with the launcher's own prefix or "com.android" are never stopped.
            if (!topPackage.startsWith("com.brirevan.i3launcher")
                    && !topPackage.startsWith("com.android")
                    && config != null
                    && config.isTotalLimit()) {
                if (needMonitor) {
                    waitingKillPackages.add(topPackage);
                }
                AntiAddictionUtil.forceStopPackage(context, topPackage);
                frontPackage = topPackage;
            }
        } catch (Exception e) {
            Logger.warning(LOG_TAG, "", e);
        }

        List<String> runningApps = AntiAddictionUtil.getRunningProcessNames(context);
        Logger.info(LOG_TAG, "frontPackageName:" + frontPackage + ";runningApps:" + runningApps);
        if (CollectionUtils2.isEmpty(runningApps)) {
            resetKillPoll(needMonitor);
            return !TextUtils.isEmpty(frontPackage);
        }

        for (String app : runningApps) {
            if (TextUtils.isEmpty(app)
                    || app.startsWith("com.brirevan.i3launcher")
                    || app.startsWith("com.android")) {
                continue;
            }
            DbAntiAddictionConfig config = AntiAddictionConfigRepository
                    .getInstance(context).getCachedConfig(app, false, null);
            // The top app is skipped here because it was already stopped above.
            if (config != null && config.isTotalLimit() && !Objects.equals(frontPackage, app)) {
                if (bgPackages.contains(app) && needMonitor) {
                    waitingKillPackages.add(app);
                }
                AntiAddictionUtil.forceStopPackage(context, app);
            }
        }
        resetKillPoll(needMonitor);
        return !TextUtils.isEmpty(frontPackage);
    }

    /**
     * When the alarm fires, the used total is set to the limit instead of being measured, so every
     * later check sees the limit as reached.
     */
    public void handleTotalAlarm() {
        if (!moduleSwitchOn) {
            Logger.info(LOG_TAG, "handleTotalAntiAddictionAlarm 防沉迷全网开关 未打开");
            return;
        }
        if (!appSwitchOn) {
            Logger.info(LOG_TAG, "handleTotalAntiAddictionAlarm 防沉迷App开关 未打开");
            return;
        }
        if (isUnlimited()) {
            Logger.info(LOG_TAG, "handleTotalAntiAddictionAlarm 限制时长为 不限制");
            onStart();
            return;
        }
        onTogglePlaceholder(true);
        long limitSeconds = AntiAddictionPrefs.getAntiAddictionDuration(context) * 60L;
        long savedSeconds = limitSeconds;
        // If the limit was raised after the alarm was armed, the old limit is saved. For example,
        // armed at 60 and now 90 saves 3600 s, which leaves 30 minutes.
        if (lastTotalLimit > 0L && lastTotalLimit < AntiAddictionPrefs.getAntiAddictionDuration(context)) {
            Logger.info(LOG_TAG, "handleTotalAntiAddictionAlarm,duration is longer");
            savedSeconds = lastTotalLimit * 60L;
        }
        lastTotalLimit = AntiAddictionPrefs.getAntiAddictionDuration(context);
        AntiAddictionPrefs.saveUsedDurationProperty(savedSeconds);
        Logger.info(LOG_TAG, "handleTotalAntiAddictionAlarm,saveUsedDuration:" + savedSeconds);
        reportUsage();
    }

    /**
     * Sends one event with limit minutes and used seconds, then one event per overlap entry, and
     * then empties the map so overlap sums start again.
     */
    private void reportUsage() {
        long usedDuration = AntiAddictionPrefs.getTotalUsedDuration(context);
        Map<String, String> map = new HashMap<>();
        map.put("limitDuration", AntiAddictionPrefs.getAntiAddictionDuration(context) + "");
        map.put("useDuration", usedDuration + "");
        BehaviorUtil.customEvent(context, "laucnher_reach_total_limited", map);
        if (!overlapMap.isEmpty()) {
            Logger.info(LOG_TAG, "overlapMap:" + overlapMap);
        }
        for (Map.Entry<OverlapBehaviorBean, Long> entry : overlapMap.entrySet()) {
            Map<String, String> map2 = new HashMap<>();
            map2.put("frontPackageName", entry.getKey().getFrontPackageName());
            map2.put("bgPackageNames", entry.getKey().getBgPackages() + "");
            map2.put("frontTime", entry.getValue() + "");
            BehaviorUtil.customEvent(context, "launcher_anti_multi_app", map2);
        }
        if (!overlapMap.isEmpty()) {
            overlapMap.clear();
        }
    }

    /**
     * Any running poll is cancelled first. Without monitoring the kill marks are dropped at once;
     * otherwise a 300 ms background interval is started.
     */
    private void resetKillPoll(boolean needMonitor) {
        if (killPollSubscription != null && !killPollSubscription.isUnsubscribed()) {
            killPollSubscription.unsubscribe();
        }
        if (!needMonitor) {
            waitingKillPackages.clear();
            return;
        }
        // Poll until the packages waiting to be killed are gone or the poll count runs out
        killPollSubscription = Observable.interval(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(RxSchedulers.background())
                .observeOn(RxSchedulers.background())
                .subscribe(this::onKillPoll, throwable ->
                        Logger.warning(LOG_TAG, "", throwable));
    }

    private void onKillPoll(Long count) {
        Logger.info(LOG_TAG, "call:" + count + ";waitingKillProcess" + waitingKillPackages);
        // Polling stops once no marks remain or after tick 5. All remaining marks are then
        // cleared, so later end events are charged normally.
        if (count > MAX_KILL_POLL_COUNT || waitingKillPackages.isEmpty()) {
            if (killPollSubscription != null && !killPollSubscription.isUnsubscribed()) {
                killPollSubscription.unsubscribe();
            }
            waitingKillPackages.clear();
        }
    }

    public void onStopPlaceholder() {
    }

    private void onRecordPlaceholder(String packageName, String appName, long startFront, long startMusic) {
    }

    private void onTogglePlaceholder(boolean show) {
    }

    @Override
    public void onSwitchChanged(boolean force) {
        // Reports that are not forced are throttled to one per 20 minutes. The timestamp is set
        // before the date check, so a report skipped for a new day still uses up the window.
        if (!force && System.currentTimeMillis() - lastReportTime < REPORT_INTERVAL_MS) {
            Logger.info(LOG_TAG, "reportEnterAntiAddition limited ");
            return;
        }

        lastReportTime = System.currentTimeMillis();
        // Nothing is sent when today differs from the stored last-report date.
        if (!AntiAddictionUtil.getCurrentDateString()
                .equals(AntiAddictionPrefs.getLastAntiReportDate(context))) {
            Logger.info(LOG_TAG, "已跨天，状态不上报");
            return;
        }
        EnterAntiAdditionRequest request = new EnterAntiAdditionRequest();
        request.setWatchId(WatchUtil.getWatchId());
        long usedSeconds = AntiAddictionPrefs.getTotalUsedDuration(context);
        long limitSeconds = AntiAddictionPrefs.getAntiAddictionDuration(context) * 60L;
        // Disable is 1 only for a positive limit that is reached. Used seconds are sent as whole
        // minutes, for example 3599 s becomes 59.
        request.setDisable(limitSeconds > 0L && usedSeconds >= limitSeconds ? 1 : 0);
        // Reformats the current yyyyMMdd date as yyyy-MM-dd.
        request.setDate(DateUtil4.formatDate("yyyy-MM-dd",
                DateUtil4.parseTime(AntiAddictionUtil.getCurrentDateString(), "yyyyMMdd")));
        request.setTotalDuration(AntiAddictionPrefs.getAntiAddictionDuration(context));
        request.setUseDuration(AntiAddictionPrefs.getTotalUsedDuration(context) / 60L);
        Logger.info(LOG_TAG, "enterAntiAdditionRequest:" + request);
        new AntiAddictionServeProxy(context)
                .reportEnterAntiAddition(request)
                .subscribeOn(RxSchedulers.background())
                .subscribe(new HttpSubscriber<EnterAntiAdditionResponse>() {
                    @Override
                    public void onNext(EnterAntiAdditionResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onHttpError(Throwable throwable) {
                        super.onHttpError(throwable);
                        Logger.info(LOG_TAG, "上报屏幕时长限制状态异常", throwable);
                    }

                    // On result 1 the minutes just reported are stored; result 0 is only logged.
                    public void handleResponse(EnterAntiAdditionResponse response) {
                        super.onNext(response);
                        if (response != null) {
                            if (response.getResult() == 0) {
                                Logger.info(LOG_TAG, "上报屏幕时长限制状态失败,与服务器配置不同步");
                            } else if (response.getResult() == 1) {
                                Logger.info(LOG_TAG, "上报屏幕时长限制状态成功");
                                AntiAddictionPrefs.saveTotalReportedDuration(
                                        context, request.getUseDuration());
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isEnabled() {
        // Performs the daily reset. A missing stored date, or one not starting with "20", is
        // replaced with today and returns false. The same date also returns false.
        String lastRestDate = AntiAddictionPrefs.getRestUsedDurationProperty();
        String currentDate = AntiAddictionUtil.getCurrentDateString();
        Logger.info(LOG_TAG, "lastResetDate:" + lastRestDate + "currentDate:" + currentDate);
        if (TextUtils.isEmpty(lastRestDate) || !lastRestDate.startsWith("20")) {
            AntiAddictionPrefs.saveRestUsedDurationProperty(currentDate);
            return false;
        }
        if (Objects.equals(lastRestDate, currentDate)) {
            return false;
        }
        // On a new day the reported and used totals are zeroed and the five-minute flag is
        // cleared. The cache is then refreshed so limitReached is recomputed from zero before
        // today's date is stored; true is returned.
        AntiAddictionPrefs.saveTotalReportedDuration(context, 0L);
        AntiAddictionPrefs.saveUsedDurationProperty(0L);
        AntiAddictionPrefs.saveAntiFiveMinutesNotificationSwitch(context, false);
        refreshCache();
        AntiAddictionPrefs.saveRestUsedDurationProperty(currentDate);
        return true;
    }

    @Override
    public boolean onConfigUpdated(DbAntiAddictionConfig config, boolean force) {
        if (config == null || !config.isTotalLimit()) {
            return false;
        }
        if (!moduleSwitchOn) {
            return false;
        }
        if (!appSwitchOn) {
            return false;
        }
        if (isUnlimited()) {
            return false;
        }
        // Returns the cached flag for total-limit configs while both switches are on and a limit
        // is set; with force, the limit layout is also shown.
        if (limitReached && force) {
            AntiAddictionUtil.showAntiAddictionLayout(context);
        }
        return limitReached;
    }

    @Override
    public void onStart() {
        cancelFrontAlarm();
        // The front and warning alarms are cancelled at once. The background queue, and with it
        // the background alarm, is cleared one second later on the main thread.
        RxUtils.runAfterMain(this::clearBgPackage, 1000L);
        cancelPreAlarm();
    }

    @Override
    public void onStop() {
        if (notificationManager != null) {
            notificationManager.cancel(19333);
        }
    }

    private void clearBgPackage() {
        removeBgPackage((String) null);
    }

    private void cancelPreAlarm() {
        AntiAddictionAlarms.cancelFiveMinutesAntiAddictionAlarm(context);
    }

    private void cancelFrontAlarm() {
        AntiAddictionAlarms.cancelAntiAddictionAlarm(context);
    }

    private void cancelBgAlarm() {
        AntiAddictionAlarms.cancelAntiAddictionBgAlarm(context);
    }

    /**
     * Returns true only when packages remain after removal, telling the caller to re-arm for the
     * new head. A null name clears everything. Whenever the queue ends up empty, the background
     * and warning alarms are cancelled.
     */
    private boolean removeBgPackage(String packageName) {
        if (packageName == null) {
            bgPlayingPackage = "";
            bgPackages.clear();
            cancelBgAlarm();
            cancelPreAlarm();
            return false;
        }
        if (bgPackages.isEmpty()) {
            bgPlayingPackage = "";
            cancelBgAlarm();
            cancelPreAlarm();
            return false;
        }
        bgPackages.remove(packageName);
        // Clearing the armed name when the head is removed makes setBgAlarm see a new head and arm
        // it. For example, [a, b] with a armed, after removing a, becomes [b] with b armed.
        if (Objects.equals(bgPlayingPackage, packageName)) {
            bgPlayingPackage = "";
        }
        if (bgPackages.isEmpty()) {
            bgPlayingPackage = "";
            cancelBgAlarm();
            cancelPreAlarm();
            return false;
        }
        return true;
    }

    private void setBgAlarm() {
        if (bgPackages.isEmpty()) {
            Logger.debug(LOG_TAG, "setBgAlarm bgAlarms is empty");
            return;
        }
        // This check has side effects: if the limit is reached, it shows the layout and clears the
        // queue.
        if (isTotalLimitReached()) {
            Logger.debug(LOG_TAG, "setBgAlarm isTotalLimit");
            return;
        }
        if (!trackingEnabled) {
            return;
        }
        String nextPackage = bgPackages.get(0);
        // No-op when the head is already armed, so repeated calls do not restart the alarm.
        if (Objects.equals(nextPackage, bgPlayingPackage)) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "防沉迷闹钟(bgAlarm)已设置:%s", nextPackage));
            return;
        }
        long limitMinutes = AntiAddictionPrefs.getAntiAddictionDuration(context);
        if (limitMinutes <= 0L) {
            Logger.info(LOG_TAG, "upToDuration 防沉迷总时长 <=0");
            return;
        }
        // Remaining budget in seconds. For example, a 30 min limit with 1500 s used leaves 300 s;
        // that is not below five minutes, so the warning is armed with zero delay.
        long remainingTotal = limitMinutes * 60L - AntiAddictionPrefs.getTotalUsedDuration(context);
        AntiAddictionAlarms.setAntiAddictionBgAlarm(context,
                System.currentTimeMillis() + remainingTotal * 1000L);
        Logger.info(LOG_TAG, String.format(Locale.ROOT,
                "将在%ss后触发总时长防沉迷闹钟(bgAlarm),%s",
                remainingTotal, bgPackages.size() > 0 ? bgPackages : ""));
        bgPlayingPackage = nextPackage;
        lastTotalLimit = AntiAddictionPrefs.getAntiAddictionDuration(context);
        if (extraUsedDuration > 0L) {
            Logger.info(LOG_TAG, "清除本次应用多开累计使用时长");
            extraUsedDuration = 0L;
        }
        scheduleEarlyWarning(remainingTotal * 1000L);
    }

    /**
     * Not a pure query. On reaching the limit it shows the layout, force-stops limited apps 200 ms
     * later, and runs onStart to cancel the alarms and clear the queue.
     */
    private boolean isTotalLimitReached() {
        if (isUnlimited()) {
            return false;
        }
        long limitMinutes = AntiAddictionPrefs.getAntiAddictionDuration(context);
        if (limitMinutes <= 0L) {
            Logger.info(LOG_TAG, "limitDuration <=0");
            return false;
        }
        long limitSeconds = limitMinutes * 60L;
        long usedSeconds = AntiAddictionPrefs.getTotalUsedDuration(context);
        if (usedSeconds >= limitSeconds) {
            Logger.info(LOG_TAG, String.format(Locale.ROOT,
                    "达到限额:%s - %s", usedSeconds, limitSeconds));
            AntiAddictionUtil.showAntiAddictionLayout(context);
            RxUtils.runAfterMain(this::onBgDelayed, 200L);
            onStart();
            return true;
        }
        return false;
    }

    private boolean isUnlimited() {
        return AntiAddictionPrefs.getAntiAddictionDuration(context) <= 0L;
    }

    // The duration status is a bit set: 1 front, 2 background, 4 music, 8 ongoing
    public boolean hasStatusFront(AppDuration appDuration) {
        // A null duration counts as having no status bits set.
        return appDuration != null && (appDuration.getStatus() & 1) == 1;
    }

    public boolean hasStatusBg(AppDuration appDuration) {
        return appDuration != null && (appDuration.getStatus() & 2) == 2;
    }

    public boolean hasStatusMusic(AppDuration appDuration) {
        return appDuration != null && (appDuration.getStatus() & 4) == 4;
    }

    public boolean hasStatusOngoing(AppDuration appDuration) {
        return appDuration != null && (appDuration.getStatus() & 8) == 8;
    }

    /**
     * True when a different package heads the background queue, meaning its alarm is the one
     * counting; an empty queue gives false.
     */
    private boolean isOtherBgHead(String packageName) {
        return !bgPackages.isEmpty() && !bgPackages.get(0).equals(packageName);
    }

    private void onBgDelayed() {
        // Stops limited apps without kill monitoring, so resetKillPoll drops every kill mark at
        // once.
        refreshRunningApps(false);
    }
}
