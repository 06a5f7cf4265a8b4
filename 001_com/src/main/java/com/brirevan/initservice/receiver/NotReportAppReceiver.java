/*
 * Forwards each received broadcast to one static callback. setNotReportAppCallback replaces the
 * callback, and while it is null, broadcasts are only logged.
 */
package com.brirevan.initservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;

/**
 * 收到广播后通知回调不上报app
 */

public class NotReportAppReceiver extends BroadcastReceiver {

    /**
     * Static, so one callback is shared by every receiver instance in the process.
     */
    private static NotReportAppCallback notReportAppCallback;


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NotReportAppReceiver", "receive not app report!");
        if (null != notReportAppCallback) {
            notReportAppCallback.norReportApp();
        }
    }

    public static void setNotReportAppCallback(NotReportAppCallback notReportAppCallback) {
        NotReportAppReceiver.notReportAppCallback = notReportAppCallback;
    }

    public interface NotReportAppCallback {
        void norReportApp();
    }

}
