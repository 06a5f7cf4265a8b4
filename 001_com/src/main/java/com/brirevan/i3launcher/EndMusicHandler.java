/*
 * Handles the end of audio playback by folding the music span into musicTotal and closing any open
 * background-play span.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Locale;

/**
 * 结束播放音乐
 */
public class EndMusicHandler extends AppDurationHandler {

    public EndMusicHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return EndMusicHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[结束播放]",ad.getFormatAppName()));

        accumulateMusicTime(ad);
        endBgPlay(ad);

        // Bit 4 is cleared last because accumulateMusicTime counts only while the bit is set.
        ad.setStatus(ad.getStatus() & ~4);

        return ad;
    }
}
