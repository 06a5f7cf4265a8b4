/*
 * Turns two system-update broadcasts into download state callbacks. register subscribes a receiver
 * on the application context, each start or complete broadcast becomes false or true on the single
 * listener given to setListener, and unregister detaches the receiver. The listener must be set
 * before a broadcast arrives, since the receiver calls it directly.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.HelperContracts.DownloadHelperApi;

public class DownloadHelper implements DownloadHelperApi {
    private static final String TAG = "DownLoadHelper";
    private static final String ACTION_DOWNLOAD_START = "com.brirevan.systemupdate.downloadStart";
    private static final String ACTION_DOWNLOAD_COMPLETE = "com.brirevan.systemupdate.downloadCompelete";

    private Context appContext;
    private DownloadStateListener listener;
    /**
     * A start broadcast maps to false and a complete broadcast to true; any other action is only
     * logged.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "downLoadBroadcastReceiver action = " + action);
            if (action.equals(ACTION_DOWNLOAD_START)) {
                listener.onDownloadStateChanged(false);
            } else if (action.equals(ACTION_DOWNLOAD_COMPLETE)) {
                listener.onDownloadStateChanged(true);
            } else {
                Logger.error(TAG, "don't care");
            }
        }
    };

    public DownloadHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD_START);
        intentFilter.addAction(ACTION_DOWNLOAD_COMPLETE);
        // Registered on the application context, so the receiver stays active until unregister is
        // called, whatever the caller's lifecycle.
        appContext.registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void unregister() {
        // downloadReceiver is set at construction and never cleared, so this always calls
        // unregisterReceiver and needs a matching earlier register.
        if (null != downloadReceiver) {
            appContext.unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void setListener(DownloadHelperApi.DownloadStateListener listener) {
        // Only one listener is held; a new call replaces the previous one.
        this.listener = listener;
    }

    public interface DownloadStateCallback {
        void onDownloadStateChanged(boolean isCompleted);
    }
}
