/*
 * Handles an app entering the foreground. It sets the front bit, starts the front span and closes
 * any background-play or ongoing spans opened when the app last went to background.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Locale;

/**
 * 进入前台
 */
public class StartFrontHandler extends AppDurationHandler {

    public StartFrontHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return StartFrontHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[进入前台]",ad.getFormatAppName()));

        ad.setStatus(ad.getStatus() & ~2);
        ad.setStatus(ad.getStatus() | 1);
        ad.setStartFront(SystemClock.elapsedRealtime());

        // 非亮屏时等待片刻后再次检查
        if (!ScreenUtil.isScreenInteractive(context)) {
            // Sleeps 800 ms on the calling thread before rechecking. An interrupt is only logged,
            // and the recheck still runs.
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                Logger.warning(tag, "", e);
            }

            // 仍未亮屏则不记录本次前台开始时间
            if (!ScreenUtil.isScreenInteractive(context)) {
                Logger.warning(LOG_TAG,ad.getFormatAppName()+"非亮屏状态下进入前台事件");
                // With startFront at zero, EndFrontHandler and getFrontElapsed skip this span
                // entirely.
                ad.setStartFront(0);
            }
        }

        ad.setStartSysFront(System.currentTimeMillis());
        // frontSwitch 1 marks an open front span, which EndProcessHandler records itself if no
        // front-exit event arrives.
        ad.setFrontSwitch(1);
        ad.setThisBgPlayTime(0);
        ad.setThisBgOngoingStateTime(0);

        // 进入前台时结束后台播放计时
        endBgPlay(ad);

        // 进入前台时结束后台常驻计时
        endOngoingState(ad);

        return ad;
    }
}
