/*
 * Handles a process starting: resets the status, records the process start time and copies that
 * time to ProcessStartTracker for two specific packages.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Locale;

/**
 * 进程启动
 */
public class StartProcessHandler extends AppDurationHandler {

    public StartProcessHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return StartProcessHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[进程启动]",ad.getFormatAppName()));

        //默认为后台状态,进程启动之后的第一次加入前台事件才改变为启动状态
        if (ad.getFrontSwitch() != 1) {
            // Assigning 2 clears every other bit, including music and ongoing. It is skipped when
            // a front-start event has already arrived (frontSwitch 1), so that front state is
            // kept.
            ad.setStatus(2);
        }
        ad.setStartProcess(SystemClock.elapsedRealtime());

        if("com.brirevan.datacenter".equals(ad.getPackageName())){
            ProcessStartTracker.dataCenterStartTime = ad.getStartProcess();
        }

        if("com.brirevan.xws".equals(ad.getPackageName())){
            ProcessStartTracker.xwsStartTime = ad.getStartProcess();
        }

        return ad;
    }
}
