/*
 * Handles the start of audio playback: records the music start time, sets status bit 4 and opens a
 * background-play span if the app is already in background.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Locale;

/**
 * 开始播放音频
 */
public class StartMusicHandler extends AppDurationHandler {

    public StartMusicHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return StartMusicHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[开始播放]",ad.getFormatAppName()));

        ad.setStartMusic(SystemClock.elapsedRealtime());
        ad.setStatus(ad.getStatus() | 4);

        // For an app in front, EndFrontHandler opens the background-play span instead when the app
        // leaves the front.
        if(isBackground(ad)){
            ad.setThisBgPlayTime(0);
            ad.setStartBgPlayTime(System.currentTimeMillis());
        }

        return ad;
    }
}
