/*
 * Handles an app leaving the foreground. It adds the finished front span to frontTotal and today's
 * front time, stores the used period and a PowerRank row, and may report a front span longer than
 * an hour. It then counts one more start and switches the status from front to background. Finally
 * it opens background-play and ongoing spans when those bits are set; endBgPlay and
 * endOngoingState close them later.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 离开前台
 **/

public class EndFrontHandler extends AppDurationHandler {

    public EndFrontHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return EndFrontHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[退出前台]",ad.getFormatAppName()));

        // frontSwitch 2 marks the front span as closed, so a later EndProcessHandler does not take
        // the exit branch that records front time again.
        ad.setFrontSwitch(2);

        // If StartFrontHandler cleared startFront because the screen stayed off, no span or period
        // is recorded.
        if (isFront(ad) && ad.getStartFront() != 0) {
            long frontElapsed = SystemClock.elapsedRealtime() - ad.getStartFront();

            if (frontElapsed > 0) {
                ad.setFrontTotal(ad.getFrontTotal() + frontElapsed);
                AppTimePeriodUtils.addUsedTimePeriod(context,
                        ad.getPackageName(),
                        ad.isFusion(),
                        ad.getPackageAlias(),
                        ad.getStartSysFront(),
                        System.currentTimeMillis());
            }
        }


        // Recomputed from the same startFront in whole seconds; for example, 3,725,400 ms gives
        // 3725. recordPowerRank gets processTime 0 here, so this path never prunes.
        long thisFrontTime = getFrontElapsed(ad)/1000;
        if (isFront(ad) && thisFrontTime > 0) {
            ad.setThisFrontTime(thisFrontTime);
            //保存到PowerRank
            recordPowerRank(ad, thisFrontTime, 0, 0);

            Logger.info(LOG_TAG,  String.format("%s本次前台使用时长:%ss",ad.getFormatAppName(),thisFrontTime));

            AppTimeRepository.getInstance(context)
                    .addFrontTime(ad.getPackageAlias(),
                            ad.isFusion(),
                            ad.getPackageName(),
                            AppTimeUtils.getToday(),
                            thisFrontTime);

            /*
             * 非launcher应用前台时长大于1h 并且 息屏超时时间大于0时 上报
             */
            if(!isLauncherPackage(ad.getPackageName())){
                // Strictly greater than 3600 seconds, so a span of exactly one hour is not
                // reported.
                if( (thisFrontTime > TimeUnit.HOURS.toSeconds(1))
                        && (DisplayUtil.getScreenOffTimeout(context)>0)){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("packageName",ad.getPackageName());
                    map.put("frontTime",""+thisFrontTime);
                    BehaviorUtil.reportEvent(context,"launcher_front_time_abnormal",map);
                }
            }

        } else {
            ad.setThisFrontTime(0);
        }
        // The start count rises on every exit, including exits with no recorded front time.
        ad.setStartCounts(ad.getStartCounts() + 1);

        /** 状态重置 start */
        //去掉 APP 前台状态
        ad.setStatus(ad.getStatus() & ~1);
        //还原后台状态
        ad.setStatus(ad.getStatus() | 2);

        //后台播放
        if(isMusicPlaying(ad)){
            // The status bits are flipped first, so these spans start when the app went to
            // background. StartFrontHandler closes them if the app returns to the front.
            ad.setStartBgPlayTime(System.currentTimeMillis());
        }

        //后台常驻
        if(isOngoingState(ad)){
            ad.setThisBgOngoingStateTime(0);
            ad.setStartBgOngoingStateTime(System.currentTimeMillis());

        }

        /** 状态重置 end */

        return ad;
    }
}
