/*
 * Handles the start of an ongoing state: sets status bit 8 and opens an ongoing span if the app is
 * already in background.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Locale;

/**
 * 开始停驻状态
 */
public class StartOngoingStateHandler extends AppDurationHandler {

    public StartOngoingStateHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return StartOngoingStateHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[常驻状态开始]",ad.getFormatAppName()));

        ad.setStatus(ad.getStatus() | 8);

        // For an app in front, EndFrontHandler opens this span on exit; endOngoingState closes it
        // either way.
        if (isBackground(ad)) {
            ad.setThisBgOngoingStateTime(0);
            ad.setStartBgOngoingStateTime(System.currentTimeMillis());
        }

        return ad;
    }
}
