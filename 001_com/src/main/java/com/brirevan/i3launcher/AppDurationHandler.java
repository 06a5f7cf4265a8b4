/*
 * Shared time accounting for the event handlers that update an AppDuration record when an app
 * starts or ends a process, foreground use, audio playback or an ongoing state. The status field
 * is a bit set: bit 1 is front, bit 2 is background, bit 4 is playing audio and bit 8 is ongoing
 * state. Front, process, music and empty-process spans start from SystemClock.elapsedRealtime.
 * Background-play and ongoing spans use wall-clock millis, and endBgPlay and endOngoingState turn
 * them into whole seconds, store them for today and reset their start. recordPowerRank saves
 * per-app rows and prunes rows older than a day.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.antiaddiction.time.bean.AppDurationEntity;
import com.brirevan.antiaddiction.time.bean.AppFrontTimeEntity;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.api.antiaddiction.bean.DbPowerRankAppDuration;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.Locale;

public abstract class AppDurationHandler extends BaseHandler {
    /**
     * 30 × 60 × 1000 × 60 = 108,000,000 ms, which is 30 hours. recordPowerRank compares it with
     * the stored first-data time.
     */
    private static final long RESET_THRESHOLD_MS = 30 * 60 * 1000L * 60;//距首条数据超过30小时则清理旧数据
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;//一天的毫秒数
    /**
     * Public and non-final. The subclasses log their event messages under this shared tag and use
     * the inherited tag, which carries the handler name, for a few debug and warning lines.
     */
    public String LOG_TAG = "[ANTI_ADD][H]";

    public AppDurationHandler(Context context) {
        super(context);
    }

    /**
     * 保存记录到PowerRank
     */
    protected void recordPowerRank(AppDuration ad, long frontTime, long processTime, long emptyTime) {
        // Callers pass whole seconds: EndFrontHandler passes processTime 0 and EndProcessHandler
        // divides millis by 1000. startTime is the wall-clock moment of saving, not the start of
        // use.
        DbPowerRankAppDuration duration = new DbPowerRankAppDuration();
        long currentTime = System.currentTimeMillis();

        duration.setPackageName(ad.getPackageName());
        duration.setActivityName(ad.getClassName());
        duration.setAppName(ad.getAppName());
        duration.setIsLimit(ad.isLimit());
        duration.setFrontTotal(frontTime);
        duration.setStartTime(currentTime);
        duration.setMultiIcon(ad.isFusion());
        duration.setProcessTotal(processTime);
        duration.setEmptyTotal(emptyTime);

        PowerRankAppDurationRepository.getInstance(context).addDuration(duration);
        //上报前台时长埋点
        saveFrontTime(duration);

        //每次落库 如果距首条数据时间超过30小时 则清空一天之前数据
        if (processTime != 0) {
            // Pruning runs only when processTime is nonzero. Among the callers here, that means
            // EndProcessHandler with at least one second of process time, because EndFrontHandler
            // always passes 0.
            long lastTime = ShareUtil2.getFirstDataTime(context);
            // A stored value of zero means no mark exists yet, so the first qualifying save only
            // sets the mark and deletes nothing.
            if (lastTime == 0) {
                ShareUtil2.saveFirstDataTime(context, currentTime);
            } else if (currentTime - lastTime >= RESET_THRESHOLD_MS) {
                Logger.debug(tag, "currentTime：" + currentTime + "lastTime:" + lastTime);
                // Example: with the mark at T and a save at T+31h, the mark moves to T+7h (now
                // minus 24h) and rows started before T+7h are deleted. The new mark is already 24h
                // old, so the next prune can fire on any qualifying save 6 hours later.
                ShareUtil2.saveFirstDataTime(context, currentTime - DAY_MS);

                PowerRankAppDurationRepository.getInstance(context).flushPending(true);
                PowerRankAppDurationRepository.getInstance(context).deleteDurationsBefore(currentTime - DAY_MS);
            }
        }
    }

    /**
     * 上报前台时长埋点
     */
    private void saveFrontTime(DbPowerRankAppDuration duration) {
        // Nothing is reported for a null row or zero front seconds, so process-only saves from
        // EndProcessHandler send no front-time event.
        if (duration == null || duration.getFrontTotal() == 0) {
            return;
        }

        AppFrontTimeEntity frontTimeEntity = new AppFrontTimeEntity();
        frontTimeEntity.packageName = duration.getPackageName();
        // The event map carries the values as decimal strings. The front and process values here
        // are seconds, as given to recordPowerRank.
        frontTimeEntity.processTotalTime = String.valueOf(duration.getProcessTotal());
        frontTimeEntity.frontTotalTime = String.valueOf(duration.getFrontTotal());
        frontTimeEntity.appName = String.valueOf(duration.getAppName());

        BehaviorUtil.reportEvent(context, AppFrontTimeEntity.funtionName, frontTimeEntity.getHashMap());
    }

    /**
     * Returns the milliseconds since startFront whenever startFront is nonzero, whatever the front
     * bit says; the second branch only adds a debug log. Returns 0 when startFront is 0, as after
     * StartFrontHandler saw the screen stay off or after EndProcessHandler cleared it.
     */
    public long getFrontElapsed(AppDuration ad) {
        long frontElapsed;
        if ((ad.getStatus() & 1) == 1 && ad.getStartFront() != 0) {
            frontElapsed = SystemClock.elapsedRealtime() - ad.getStartFront();
        } else if (ad.getStartFront() != 0) {
            Logger.debug(tag, "is out" + ad.getAppName() + ad.getStartFront());
            frontElapsed = SystemClock.elapsedRealtime() - ad.getStartFront();
        } else {
            frontElapsed = 0;
        }
        return frontElapsed;
    }

    /**
     * Adds the music span to musicTotal only while bit 4 is set, so callers must run it before
     * clearing that bit. startMusic is not reset here, so each span should be accumulated only
     * once.
     */
    public void accumulateMusicTime(AppDuration ad) {
        if ((ad.getStatus() & 4) == 4
                && ad.getStartMusic() != 0) {
            long musicElapsed = SystemClock.elapsedRealtime() - ad.getStartMusic();
            ad.setMusicTotal(ad.getMusicTotal() + musicElapsed);
        }
    }

    /**
     * Adds the front span to frontTotal and stores the same span in whole seconds as
     * thisFrontTime. For example, startFront 10,000 and now 75,500 add 65,500 ms and set 65. It
     * does nothing unless bit 1 is set and startFront is nonzero.
     */
    public void accumulateFrontTime(AppDuration ad) {
        if ((ad.getStatus() & 1) == 1
                && ad.getStartFront() != 0) {
            long frontElapsed = SystemClock.elapsedRealtime() - ad.getStartFront();
            ad.setFrontTotal(ad.getFrontTotal() + frontElapsed);
            ad.setThisFrontTime(getFrontElapsed(ad) / 1000);
        }
    }

    /**
     * Unlike the other accumulators, this assigns rather than adds: processTotal becomes the full
     * milliseconds since startProcess, so repeated calls only refresh it. Any nonzero status
     * qualifies.
     */
    public void accumulateProcessTime(AppDuration ad) {
        if (ad.getStatus() != 0 && ad.getStartProcess() != 0) {
            ad.setProcessTotal(SystemClock.elapsedRealtime() - ad.getStartProcess());
        }
    }

    /**
     * Adds the span since startEmptyProcess to emptyTotal whenever any status bit is set.
     */
    public void accumulateEmptyProcessTime(AppDuration ad) {
        if (ad.getStatus() != 0 && ad.getStartEmptyProcess() != 0) {
            long threadElapsed = SystemClock.elapsedRealtime() - ad.getStartEmptyProcess();
            ad.setEmptyTotal(ad.getEmptyTotal() + threadElapsed);
        }
    }

    /**
     * Uses the same condition as accumulateEmptyProcessTime but only returns the span, leaving the
     * totals untouched.
     */
    public long getEmptyProcessElapsed(AppDuration ad) {
        long threadElapsed = 0;
        if (ad.getStatus() != 0 && ad.getStartEmptyProcess() != 0) {
            threadElapsed = SystemClock.elapsedRealtime() - ad.getStartEmptyProcess();
        }
        return threadElapsed;
    }

    /**
     * Returns 0 when status is 0 or startProcess is unset; otherwise returns the live process span
     * in milliseconds.
     */
    public long getProcessElapsed(AppDuration ad) {
        long threadElapsed = 0;
        if (ad.getStatus() != 0 && ad.getStartProcess() != 0) {
            threadElapsed = SystemClock.elapsedRealtime() - ad.getStartProcess();
        }
        return threadElapsed;
    }

    /**
     * 上报埋点时长
     */
    public void reportDuration(AppDuration ad) {
        // Skipped for null or zero frontTotal, so an app that never reached the front sends no
        // duration event. Totals are sent as raw milliseconds, unlike the seconds used for
        // PowerRank.
        if (ad == null || ad.getFrontTotal() == 0) {
            return;
        }
        AppDurationEntity durationEntity = new AppDurationEntity();
        durationEntity.packageName = ad.getPackageName();
        durationEntity.processTotalTime = String.valueOf(ad.getProcessTotal());
        durationEntity.frontTotalTime = String.valueOf(ad.getFrontTotal());
        durationEntity.musicTotalTime = String.valueOf(ad.getMusicTotal());
        durationEntity.appName = String.valueOf(ad.getAppName());
        durationEntity.startAppCounts = String.valueOf(ad.getStartCounts());
        BehaviorUtil.reportEvent(context, AppDurationEntity.funtionName, durationEntity.getHashMap());
    }

    /**
     * A null record counts as not set. Bit 1 is set by StartFrontHandler and cleared by
     * EndFrontHandler.
     */
    public boolean isFront(AppDuration ad) {
        if (ad == null) {
            return false;
        } else {
            return (ad.getStatus() & 1) == 1;
        }
    }

    /**
     * Bit 2 is set by EndFrontHandler and by the reset in StartProcessHandler, and cleared by
     * StartFrontHandler.
     */
    public boolean isBackground(AppDuration ad) {
        if (ad == null) {
            return false;
        } else {
            return (ad.getStatus() & 2) == 2;
        }
    }

    /**
     * Bit 4 is set by StartMusicHandler and cleared by EndMusicHandler.
     */
    public boolean isMusicPlaying(AppDuration ad) {
        if (ad == null) {
            return false;
        } else {
            return (ad.getStatus() & 4) == 4;
        }
    }

    /**
     * Closes a background-play span opened at wall-clock startBgPlayTime, truncated to whole
     * seconds: 2,900 ms gives 2 s, and anything under 1,000 ms is dropped. Kept seconds become
     * thisBgPlayTime and are added to the running total and to today's background-play time. The
     * period itself is stored only for apps whose cached config marks background play.
     * startBgPlayTime is zeroed on every path, so a second call does nothing.
     */
    public void endBgPlay(AppDuration ad) {
        if (ad.getStartBgPlayTime() > 0) {

            long bgPlayTime = (System.currentTimeMillis() - ad.getStartBgPlayTime()) / 1000;
            if (bgPlayTime < 1) {
                // 不足1秒不计入
                ad.setStartBgPlayTime(0);
                return;
            }
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s本次后台播放时长:%ss", ad.getFormatAppName(), bgPlayTime));
            ad.setThisBgPlayTime(bgPlayTime);
            ad.setBgPlayTimeTotal(ad.getBgPlayTimeTotal() + bgPlayTime);

            DbAntiAddictionConfig cachedConfig =
                    AntiAddictionConfigRepository.getInstance(context).getCachedConfig(ad.getPackageName(),
                            ad.isFusion(),
                            ad.getPackageAlias());

            if (cachedConfig != null && cachedConfig.isBgPlayApp()) {
                // The period runs from the span's original start to now, so it must read
                // startBgPlayTime before the reset below.
                AppTimePeriodUtils.addBgUsedTimePeriod(context,
                        ad.getPackageName(),
                                ad.isFusion(),
                                ad.getPackageAlias(),
                                ad.getStartBgPlayTime(),
                                System.currentTimeMillis());
            }
            AppTimeRepository.getInstance(context)
                    .addBgPlayTime(ad.getPackageAlias(),
                            ad.isFusion(),
                            ad.getPackageName(),
                            AppTimeUtils.getToday(),
                            bgPlayTime);
        }
        ad.setStartBgPlayTime(0);
    }

    /**
     * Bit 8 is set by StartOngoingStateHandler and cleared by EndOngoingStateHandler.
     */
    public boolean isOngoingState(AppDuration ad) {
        if (ad == null) {
            return false;
        } else {
            return (ad.getStatus() & 8) == 8;
        }
    }

    /**
     * Same rules as endBgPlay for the ongoing span. The period is kept only when the config marks
     * the app as other, and the seconds always go to today's ongoing time.
     */
    public void endOngoingState(AppDuration ad) {
        // Only the wall-clock start decides whether a span is open; bit 8 is not checked, so the
        // span is closed whether or not the caller has cleared that bit yet.
        if (ad.getStartBgOngoingStateTime() > 0) {

            long bgOngoingStateTime = (System.currentTimeMillis() - ad.getStartBgOngoingStateTime()) / 1000;
            if (bgOngoingStateTime < 1) {
                // 不足1秒不计入
                ad.setStartBgOngoingStateTime(0);
                return;
            }
            Logger.info(LOG_TAG,
                    String.format(Locale.ROOT,
                            "%s本次后台常驻状态使用时长:%ss",
                            ad.getAppName(),
                            bgOngoingStateTime));
            ad.setThisBgOngoingStateTime(bgOngoingStateTime);
            ad.setBgOngoingTimeTotal(ad.getBgOngoingTimeTotal() + bgOngoingStateTime);

            DbAntiAddictionConfig cachedConfig =
                    AntiAddictionConfigRepository.getInstance(context).getCachedConfig(ad.getPackageName(),
                            ad.isFusion(),
                            ad.getPackageAlias());

            if (cachedConfig != null && cachedConfig.isOtherApp()) {
                AppTimePeriodUtils.addOngoingUsedTimePeriod(context,
                        ad.getPackageName(),
                                ad.isFusion(),
                                ad.getPackageAlias(),
                                ad.getStartBgOngoingStateTime(),
                                System.currentTimeMillis());
            }
            AppTimeRepository.getInstance(context)
                    .addBgOngoingTime(ad.getPackageAlias(),
                            ad.isFusion(),
                            ad.getPackageName(),
                            AppTimeUtils.getToday(),
                            bgOngoingStateTime);
        }
        ad.setStartBgOngoingStateTime(0);
    }

    /**
     * True only for the launcher's own package. It keeps the launcher out of the over-one-hour
     * front-time report.
     */
    public static boolean isLauncherPackage(String packageName) {
        return "com.brirevan.i3launcher".equals(packageName);
    }
}
