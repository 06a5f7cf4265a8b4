/*
 * Pushes the stored cycle day and traffic threshold on init and ignores both interface arguments.
 * The values are read from TrafficSettings and sent through TrafficPushDataHelper with its flag
 * set to false.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class TrafficInitServiceImpl implements TrafficInitService{

    private static final String TAG = "TrafficInitServiceImpl";
    private Context mContext;

    public TrafficInitServiceImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void initConfig(String ignore, boolean ignore2) {

        //流量重置日和流量阈值
        int cycleDay = TrafficSettings.resolveCycleDay(mContext);
        int threshold = TrafficSettings.getThreshold(mContext);
        Logger.debug(TAG, "cycleDay=" + cycleDay + ";threshold=" + threshold);
        TrafficPushDataHelper.setCycleDay(mContext, cycleDay, false);
        TrafficPushDataHelper.setThreshold(mContext, threshold, false);

    }
}
