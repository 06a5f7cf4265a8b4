/*
 * Caps how long an app may keep playing after it leaves the foreground. handleAppState creates one
 * PlayConfig per app on its first foreground, but only when the config enables a positive music
 * limit, and forwards later foreground, background, playback and exit events to it. checkAlarms
 * fans alarm ticks out to every entry. When an entry hits its limit, onUpToDuration drops it and
 * starts the notice activity, or parks the notice in the pending fields until the next screen-on
 * broadcast. A launcher mode-change broadcast clears all entries and cancels the alarm on a
 * background executor.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.brirevan.antiaddiction.anti.view.BgPlayAntiAddictionActivity;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class BgPlayAntiAddictionService implements AntiAddictionHandler {
    private static final String TAG = "[ANTI_ADD]BgPlayAntiAdditionServe";
    private final Context context;

    /**
     * Keyed by mapToLitePackage of the package name, so the full and lite variants share one
     * entry. A ConcurrentHashMap lets entries be removed while checkAlarms or
     * handleReturnDurations iterate, and lets the mode-change reset clear it from the background
     * executor.
     */
    private final Map<String, PlayConfig> playConfigs = new ConcurrentHashMap<>();

    /**
     * Holds the notice while the screen is off. onUpToDuration stores the package name in
     * pendingTitle and the config name in pendingPackageName, so the screen-on path hands the
     * activity the config name, just as the immediate path does. A newer limit overwrites an older
     * one.
     */
    private String pendingTitle;
    private String pendingPackageName;
    private String pendingDuration;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("com.brirevan.launcher.mode.changed".equals(intent.getAction())) {
                // A mode change drops every entry, and the work runs off the receiver's thread.
                AntiAddictionExecutors.getBackgroundExecutor().execute(this::onModeChanged);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                scheduleScreenOn();
            }
        }

        private void onModeChanged() {
            resetPlayConfigs();
        }

    };

    public BgPlayAntiAddictionService(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.launcher.mode.changed");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * A missing sbn, notification or extras, or an absent IS_MUSIC key, counts as not music, since
     * Bundle.getBoolean defaults to false.
     */
    private boolean isMusicNotification(StatusBarNotification sbn) {
        Bundle extras = getNotificationExtras(sbn);
        if (extras == null) {
            return false;
        }
        return extras.getBoolean("IS_MUSIC");
    }

    private Bundle getNotificationExtras(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return null;
        }
        return notification.extras;
    }

    /**
     * Only music notifications of apps already tracked are stored, and the stored notification
     * does not affect timing.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        boolean isMusic = isMusicNotification(sbn);
        Logger.debug(TAG, "postNotification:isMusic=" + isMusic);
        if (!isMusic) {
            return;
        }
        Logger.debug(TAG, "postNotification:mSbn=" + sbn + ",sbn=" + sbn);
        PlayConfig playConfig = playConfigs.get(PackageAliasUtils.mapToLitePackage(sbn.getPackageName()));
        if (playConfig != null) {
            playConfig.setNotification(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        boolean isMusic = isMusicNotification(sbn);
        Logger.debug(TAG, "postNotification:isMusic=" + isMusic);
        if (!isMusic) {
            return;
        }
        Logger.debug(TAG, "removedNotification:mSbn=" + sbn + ",sbn=" + sbn);
        PlayConfig playConfig = playConfigs.get(PackageAliasUtils.mapToLitePackage(sbn.getPackageName()));
        if (playConfig != null) {
            playConfig.setNotification(null);
        }
    }

    /**
     * States not handled below are ignored. Only the foreground case can create an entry, so
     * playback events are dropped for an app never seen in the foreground or whose config was
     * rejected. appDuration must not be null, because its package name is read first.
     */
    @Override
    public void handleAppState(int state, AppDuration appDuration, DbAntiAddictionConfig config) {
        String packageName = appDuration.getPackageName();
        String appName = appDuration.getAppName();
        String activeKey = PackageAliasUtils.mapToLitePackage(packageName);
        PlayConfig playConfig = playConfigs.get(activeKey);
        switch (state) {
            case 1: // moved to foreground
                if (playConfig == null) {
                    Logger.info(TAG, appName + "首次进入前台");
                    playConfig = obtainPlayConfig(config);
                    if (playConfig != null) {
                        playConfigs.put(activeKey, playConfig);
                        playConfig.onForeground();
                    }
                    Logger.info(TAG, "runningPlayConfig size : " + playConfigs.size());
                } else {
                    playConfig.onForeground();
                    Logger.info(TAG, appName + "进入前台");
                }
                break;
            case 2: // left foreground
                if (playConfig != null) {
                    Logger.info(TAG, appName + "退出前台");
                    playConfig.onBackground();
                }
                break;
            case 3: // playback started
                if (playConfig != null) {
                    Logger.info(TAG, appName + "开始播放");
                    playConfig.onPlaybackStart();
                }
                break;
            case 4: // playback ended
                if (playConfig != null) {
                    Logger.info(TAG, appName + "结束播放");
                    playConfig.onPlaybackPause();
                }
                break;
            case 6: // process exited
                // Exit cancels the entry's alarm and forgets it, except for the one package
                // excluded by name, whose entry stays tracked.
                if (playConfig != null && !"com.baidu.voicesearch".equals(playConfig.getPackageName())) {
                    Logger.info(TAG, appName + "进程结束");
                    playConfig.onProcessExit();
                    playConfigs.remove(activeKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null, so nothing is tracked, for a null config, for music limiting turned off, or
     * for a duration of zero or less. Minutes become milliseconds: 30 gives 30 × 60 × 1000 =
     * 1,800,000.
     */
    private PlayConfig obtainPlayConfig(DbAntiAddictionConfig configVO) {
        if (configVO == null) {
            Logger.info(TAG, "obtainPlayConfig DbAntiAddictionConfig is null");
            return null;
        }
        if (!configVO.getIsMusicLimit()) {
            Logger.info(TAG, "obtainPlayConfig isMusicLimit false");
            return null;
        }
        if (configVO.getMusicDuration() <= 0) {
            Logger.info(TAG, "obtainPlayConfig musicDuration < 0 ");
            return null;
        }
        PlayConfig playConfig = new PlayConfig(context, this::onUpToDuration);
        playConfig.setConfigName(configVO.getName());
        playConfig.setPackageName(configVO.getPackageName());
        long limitDuration = configVO.getMusicDuration() * 60L * 1000L;
        playConfig.setLimitDuration(limitDuration);
        Logger.info(TAG, "new PlayConfig : " + configVO.getName() + " ; 熄屏播放限额时间 = " + configVO.getMusicDuration()
                + " 分钟");
        return playConfig;
    }

    /**
     * Removing under the lite-mapped key means the app's next foreground builds a fresh
     * PlayConfig. The minutes shown are whole: 1,800,000 / 1000 / 60 = 30.
     */
    private void onUpToDuration(String packageName, String configName, long limitMillis) {
        removePlayConfig(PackageAliasUtils.mapToLitePackage(packageName));
        if (AntiAddictionUtil.isScreenOn(context)) {
            Logger.info(TAG, "isScreenOn");
            BgPlayAntiAddictionActivity.start(context, configName, String.valueOf(limitMillis / 1000 / 60));
        } else {
            setPendingScreenOn(packageName, configName, String.valueOf(limitMillis / 1000 / 60));
        }
    }

    /**
     * Every entry sees the tick and decides from its own state whether to act. Entries that reach
     * their limit remove themselves through onUpToDuration during this loop.
     */
    @Override
    public void checkAlarms() {
        if (playConfigs.isEmpty()) {
            return;
        }
        for (PlayConfig playConfig : playConfigs.values()) {
            if (playConfig != null) {
                playConfig.onAlarm();
            }
        }
    }

    /**
     * The argument is used as a map key, so it must be the lite-mapped package name, which both
     * callers in this class pass.
     */
    @Override
    public void removePlayConfig(String configName) {
        playConfigs.remove(configName);
    }

    /**
     * An empty map returns before the shared alarm is cancelled.
     */
    @Override
    public void resetPlayConfigs() {
        if (playConfigs.isEmpty()) {
            return;
        }
        Logger.info(TAG, "reset");
        AntiAddictionAlarms.cancelBgPlayAntiAddictionAlarm(context);
        playConfigs.clear();
    }

    /**
     * This applies to entries whose package name equals the config's. If the config no longer
     * passes obtainPlayConfig, the entry is dropped. Otherwise only the limit changes (for
     * example, 30 to 45 minutes sets 2,700,000 ms), while played time and any scheduled alarm stay
     * as they are.
     */
    @Override
    public void handleReturnDurations(DbAntiAddictionConfig config) {
        Logger.info(TAG, "handleReturnDurations");
        if (config == null) {
            return;
        }
        if (playConfigs.isEmpty()) {
            return;
        }
        for (String configName : playConfigs.keySet()) {
            PlayConfig playConfig = playConfigs.get(configName);
            if (playConfig == null || !Objects.equals(playConfig.getPackageName(), config.getPackageName())) {
                continue;
            }
            PlayConfig newPlayConfig = obtainPlayConfig(config);
            if (newPlayConfig == null) {
                Logger.info(TAG, "熄屏限额关闭了 : " + configName);
                removePlayConfig(configName);
                continue;
            }
            if (newPlayConfig.getLimitDuration() != playConfig.getLimitDuration()) {
                Logger.info(TAG, "熄屏时长变更 : " + configName + " ; " + newPlayConfig.getLimitDuration());
                playConfig.setLimitDuration(newPlayConfig.getLimitDuration());
            }
        }
    }

    /**
     * The emptiness check repeats in handleScreenOn because that runs later in the background, and
     * an earlier queued run may already have shown and cleared the notice.
     */
    private void scheduleScreenOn() {
        if (StringUtil2.isEmpty(pendingTitle) || StringUtil2.isEmpty(pendingPackageName) || StringUtil2.isEmpty(pendingDuration)) {
            return;
        }
        RxUtils.runInBackground(this::handleScreenOn);
    }

    private void handleScreenOn() {
        if (StringUtil2.isEmpty(pendingTitle) || StringUtil2.isEmpty(pendingPackageName) || StringUtil2.isEmpty(pendingDuration)) {
            return;
        }
        Logger.info(TAG, "handleScreenOn : " + pendingTitle);
        BgPlayAntiAddictionActivity.start(context, pendingPackageName, pendingDuration);
        pendingTitle = null;
        pendingPackageName = null;
        pendingDuration = null;
    }

    public void setPendingScreenOn(String title, String packageName, String duration) {
        this.pendingTitle = title;
        this.pendingPackageName = packageName;
        this.pendingDuration = duration;
    }
}
