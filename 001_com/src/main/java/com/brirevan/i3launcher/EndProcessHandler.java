/*
 * Handles a process ending. It brings the music, front, process and empty-process totals up to
 * date and closes background-play and ongoing spans. It then saves a PowerRank row unless the
 * package is ignored, and finally reports the duration event. If frontSwitch is still 1, the app
 * ended in front with no front-exit event. In that case the front span is also stored here as a
 * used period and as today's front time, and startFront is cleared.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 进程结束
 */
public class EndProcessHandler extends AppDurationHandler {

    //无需记录到PowerRank的应用
    private static List<String> IGNORED_PACKAGES = Arrays.asList(new String[]{
            "com.brirevan.setting",
            "com.brirevan.alarmclock",
            "com.baidu.input.xtcime",
            "com.brirevan.dialstore",
            "com.brirevan.personalitydress",
            "com.brirevan.appupdate",
            "com.brirevan.message",
            "com.brirevan.virtualself",
            "com.brirevan.bleaddfriend",
            "com.brirevan.sportpk",
            "com.brirevan.theme",
            "com.brirevan.i3launcher",
            "com.brirevan.migration"});

    public EndProcessHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return EndProcessHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[进程结束]",ad.getFormatAppName()));

        accumulateMusicTime(ad);
        // accumulateFrontTime also sets thisFrontTime in seconds, which the exit branch below
        // reads. It does so only while bit 1 is still set.
        accumulateFrontTime(ad);

        // processTotal becomes the whole process lifetime in ms. It is divided by 1000 for
        // PowerRank, and a nonzero result lets recordPowerRank run its pruning check.
        accumulateProcessTime(ad);
        accumulateEmptyProcessTime(ad);

        //结束后台播放
        endBgPlay(ad);

        //结束后台常驻
        endOngoingState(ad);

        // StartFrontHandler sets 1 and EndFrontHandler replaces it with 2, so 1 here means the
        // front span was never closed.
        if (ad.getFrontSwitch() == 1) {
            Logger.info(LOG_TAG,  ad.getFormatAppName() + "异常退出");
            long thisFrontTime = ad.getThisFrontTime();
            if (thisFrontTime > 0) {
                Logger.info(LOG_TAG,ad.getFormatAppName() + "本次前台使用时长:"+thisFrontTime + "s");

                AppTimePeriodUtils.addUsedTimePeriod(context,
                        ad.getPackageName(),
                        ad.isFusion(),
                        ad.getPackageAlias(),
                        ad.getStartSysFront(),
                        System.currentTimeMillis());
                AppTimeRepository.getInstance(context)
                        .addFrontTime(ad.getPackageAlias(),
                                ad.isFusion(),
                                ad.getPackageName(),
                                AppTimeUtils.getToday(),
                                ad.getThisFrontTime());
                /*
                 * 非launcher应用前台时长大于1h 并且 息屏超时时间大于0时 上报
                 */
                if (!isLauncherPackage(ad.getPackageName())) {
                    // Same rule as in EndFrontHandler: non-launcher apps only, strictly over 3600
                    // seconds, and only when the screen-off timeout is positive.
                    if ((thisFrontTime > TimeUnit.HOURS.toSeconds(1))
                            && (DisplayUtil.getScreenOffTimeout(context) > 0)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("packageName", ad.getPackageName());
                        map.put("frontTime", "" + thisFrontTime);
                        BehaviorUtil.reportEvent(context, "launcher_front_time_abnormal", map);
                    }
                }


                /** 状态重置 start */
                ad.setStartFront(0);
                /** 状态重置 end */
            }

            // Ignored packages skip only the PowerRank row; the front-time recording above and the
            // duration report below still apply to them.
            if (!IGNORED_PACKAGES.contains(ad.getPackageName())) {
                //保存到PowerRank
                recordPowerRank(ad,
                        getFrontElapsed(ad) / 1000,
                        ad.getProcessTotal() / 1000,
                        getEmptyProcessElapsed(ad) / 1000);
            }
        } else if (!IGNORED_PACKAGES.contains(ad.getPackageName())) {
            //保存到PowerRank
            recordPowerRank(ad,
                    0,
                    ad.getProcessTotal() / 1000,
                    getEmptyProcessElapsed(ad) / 1000);
        }

        //上报埋点时长
        reportDuration(ad);


        return ad;
    }

}
