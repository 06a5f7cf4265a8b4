/*
 * Counts download progress changes for an app whose status is 1 and sends a broadcast with no
 * extras on every fifth counted change. A change is counted only when progress is above zero and
 * differs from the value seen on the previous call, whatever that call's status was. lastProgress
 * is overwritten on every call, and the counter is never reset.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.outside.appstore.bean.AppInfo;

/**
 * Throttles download progress broadcasts.
 */
public class DownloadProgressListener implements AppInfoProvider.AppInfoListener {
    private static final String ACTION_DOWNLOAD_PROGRESS = "com.brirevan.mobiledata.DOWNLOAD_PROGRESS";
    private static final int DISPLAY_INTERVAL = 5;

    private final Context appContext;

    private int lastProgress = 0;
    private int counter = 0;

    public DownloadProgressListener(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onAppInfoLoaded(AppInfo appInfo) {
        int progress = appInfo.getProgress();
        if (appInfo.getStatus() == 1
                && progress > 0
                && progress != lastProgress) {
            // The counter keeps running across downloads. Example: reports of 10, 20, 30, 40 and
            // 50 broadcast only at 50, which is count 5, and the next broadcast comes at count 10.
            counter++;
            // Broadcast once every DISPLAY_INTERVAL progress changes.
            if (counter % DISPLAY_INTERVAL == 0) {
                appContext.sendBroadcast(new Intent(ACTION_DOWNLOAD_PROGRESS));
            }
        }
        lastProgress = progress;
    }
}
