/*
 * Times one app's background playback against limitMillis. A foreground zeroes the count and
 * cancels the alarm. Going to background while playing, or starting playback in background,
 * schedules the shared background-play alarm for the time left. Pauses and alarm ticks add the
 * time since resumeTimeMillis to playedMillis, and once that reaches the limit the package is
 * force-stopped and the listener told.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.brirevan.ultraframework.app.ActivityManagerEx;

public class PlayConfig {
    private static final String TAG = "[ANTI_ADD]PlayConfig";
    private final Context context;
    private final OnUpToDurationListener listener;

    private StatusBarNotification notification;

    private boolean playing;
    private boolean inBackground;
    /**
     * Guards cancelAlarm, so AntiAddictionAlarms is only called when this instance scheduled the
     * alarm.
     */
    private boolean alarmSet;

    /**
     * -1 means unset for both limitMillis and resumeTimeMillis. A limit of zero or less makes
     * onLimitReached do nothing.
     */
    private long limitMillis = -1;
    private long playedMillis;
    private long resumeTimeMillis = -1;

    private String packageName;
    private String configName;


    PlayConfig(Context context, OnUpToDurationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitMillis = limitDuration;
    }

    public long getLimitDuration() {
        return limitMillis;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNotification(StatusBarNotification notification) {
        this.notification = notification;
    }

    /**
     * playedMillis resets here, so the limit applies to each background stretch separately. If the
     * app is already playing, timing restarts now.
     */
    public void onForeground() {
        Logger.info(TAG, "---- " + configName + (playing ? "播放期间" : "") + "进入前台 ----");
        cancelAlarm();
        inBackground = false;
        playedMillis = 0;
        resumeTimeMillis = playing ? System.currentTimeMillis() : -1;
    }

    /**
     * The alarm uses the full limit because onForeground zeroed playedMillis. When the app is not
     * playing, no alarm is set until onPlaybackStart.
     */
    public void onBackground() {
        inBackground = true;
        if (playing) {
            Logger.info(TAG, "---- " + configName + "播放期间进入后台,设置定时闹钟 ：" + (limitMillis / 60 / 1000)
                    + " minute ----");
            setAlarm(limitMillis);
            resumeTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * In background, 1,200,000 ms played against a 1,800,000 ms limit sets an alarm 600,000 ms
     * ahead. In foreground only the resume time is noted.
     */
    public void onPlaybackStart() {
        playing = true;
        if (inBackground) {
            Logger.info(TAG, "---- " + configName + "后台期间恢复播放 ---- ，已使用 " + playedMillis + " mills ");
            if (playedMillis >= limitMillis) {
                onLimitReached();
                return;
            }
            long leftMillis = limitMillis - playedMillis;
            Logger.info(TAG, "当前未达到限额，重新设置下一个闹钟:" + leftMillis + " mills");
            setAlarm(leftMillis);
            resumeTimeMillis = System.currentTimeMillis();
        } else {
            resumeTimeMillis = System.currentTimeMillis();
            Logger.info(TAG, "---- " + configName + "开始播放 ----");
        }
    }

    /**
     * Only background play is charged: resuming at t and pausing at t+300,000 adds 300,000 ms. The
     * alarm is left set, and onAlarm ignores it while not playing.
     */
    public void onPlaybackPause() {
        if (inBackground && playing) {
            if (resumeTimeMillis != -1) {
                long playedTime = System.currentTimeMillis() - resumeTimeMillis;
                playedMillis += playedTime;
            }
            Logger.info(TAG, "---- " + configName + "后台期间暂停播放 ---- ，已使用 " + playedMillis + " mills");
            if (playedMillis >= limitMillis) {
                onLimitReached();
            }
        }
        playing = false;
    }

    public void onProcessExit() {
        Logger.info(TAG, "---- " + configName + "进程退出 ----");
        cancelAlarm();
    }

    /**
     * Counters and playing are cleared before the force-stop, so a tick that still reaches this
     * instance stops at the not-playing check. The listener is called last.
     */
    public void onLimitReached() {
        if (limitMillis <= 0) {
            Logger.info(TAG, "upToMusicDuration limitDuration = " + limitMillis);
            return;
        }
        Logger.info(TAG, "---- " + configName + " " + packageName + " 熄屏播放已达限额 ----");
        playedMillis = 0;
        resumeTimeMillis = -1;
        playing = false;
        // force-stop the playing app
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManagerEx activityManagerEx = new ActivityManagerEx(activityManager);
            activityManagerEx.forceStopPackage(packageName);
        }


        cancelAlarm();

        if (listener != null) {
            listener.onUpToDuration(packageName, configName, limitMillis);
        }
    }

    private void cancelAlarm() {
        if (alarmSet) {
            Logger.info(TAG, "cancelAlarm");
            alarmSet = false;
            AntiAddictionAlarms.cancelBgPlayAntiAddictionAlarm(context);
        }
    }

    private void setAlarm(long durationMillis) {
        Logger.info(TAG, "setAlarm " + durationMillis);
        cancelAlarm();
        alarmSet = true;
        AntiAddictionAlarms.setBgPlayAntiAddictionAlarm(context, System.currentTimeMillis() + durationMillis);
    }

    /**
     * A playedMillis of 0 is taken to mean the full-limit alarm from onBackground fired, so the
     * whole limit counts as used. Otherwise the elapsed time is added and the resume point moves
     * to now so it is not counted twice: 1,200,000 played plus 600,000 since resume reaches
     * 1,800,000.
     */
    public void onAlarm() {
        Logger.info(TAG, "handleAlarm");
        cancelAlarm();
        if (!playing) {
            Logger.info(TAG, "播放已停止");
            return;
        }
        if (!inBackground) {
            Logger.info(TAG, "未在后台播放");
            return;
        }
        if (playedMillis == 0) {
            playedMillis = limitMillis;
        } else if (resumeTimeMillis != -1) {
            playedMillis += System.currentTimeMillis() - resumeTimeMillis;
            resumeTimeMillis = System.currentTimeMillis();
        }
        Logger.info(TAG, " 熄屏播放限额时间 = " + limitMillis + " mills  ; 已用时间 = " + playedMillis + " mills");
        if (playedMillis >= limitMillis) {
            onLimitReached();
            return;
        }
        long leftMillis = limitMillis - playedMillis;
        Logger.info(TAG, "当前未达到限额，重新设置下一个闹钟:" + leftMillis + " mills");
        setAlarm(leftMillis);
    }


    public interface OnUpToDurationListener {
        void onUpToDuration(String packageName, String configName, long limitDuration);
    }

}
