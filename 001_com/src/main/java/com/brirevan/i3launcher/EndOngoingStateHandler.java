/*
 * Handles the end of an ongoing state: closes its background span through endOngoingState, then
 * clears status bit 8.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Locale;

/**
 * 结束停驻状态
 */
public class EndOngoingStateHandler extends AppDurationHandler {

    public EndOngoingStateHandler(Context context) {
        super(context);
    }

    @Override
    protected String getHandlerName() {
        return EndOngoingStateHandler.class.getSimpleName();
    }

    @Override
    public AppDuration handle(AppDuration ad) {
        Logger.info(LOG_TAG, String.format(Locale.ROOT, "%s[常驻状态结束]",ad.getFormatAppName()));

        endOngoingState(ad);

        // endOngoingState reads only its wall-clock start, so clearing the bit afterwards does not
        // affect the close.
        ad.setStatus(ad.getStatus() & ~8);

        return ad;
    }
}
