/*
 * Receives a broadcast and launches the app installed under CLOUD_MUSIC_PACKAGE. getInstance
 * lazily creates one shared receiver. register stores the context and subscribes to
 * ACTION_START_APP. onReceive then resolves the package's launch activity and asks AppServeImpl
 * for that app's record. On success it clears the app's unread mark in FolderDataManager and
 * starts it in a new task, and failures along the way are only logged.
 */
package com.brirevan.i3launcher.other.more.cloudmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FolderDataManager;
import com.brirevan.i3launcher.AppCallbacks;
import com.brirevan.more.data.dao.DbApp;

import java.util.concurrent.atomic.AtomicReference;

public class CloudMusicReceiver extends BroadcastReceiver {
    private static final String TAG = "CloudMusicReceiver";
    private static final String CLOUD_MUSIC_PACKAGE = "com.netease.xtc.cloudmusic";
    private static final String ACTION_START_APP = "com.netease.xtc.cloudmusic.NOTIFICATION_START_APP";
    /**
     * Set by register and used by every later launch step, so register must run before any
     * broadcast is handled.
     */
    private Context mContext;

    /**
     * Holds the single shared receiver; compareAndSet lets racing callers agree on one instance
     * without locking.
     */
    private static final AtomicReference<CloudMusicReceiver> INSTANCE = new AtomicReference<>();

    public static CloudMusicReceiver getInstance() {
        CloudMusicReceiver instance = INSTANCE.get();
        while (true) {
            if (instance != null) {
                return instance;
            }
            CloudMusicReceiver update = new CloudMusicReceiver();
            // Only the first thread to swap in its instance wins; a losing thread drops its own
            // object and loops to return the winner's.
            if (INSTANCE.compareAndSet(null, update)) {
                return update;
            }
            instance = INSTANCE.get();
        }
    }

    private CloudMusicReceiver() {
    }

    public void register(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_START_APP);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_START_APP is in the registered filter, so any other action falls through and
        // is ignored.
        switch (intent.getAction()) {
            case ACTION_START_APP:
                dealNotificationStart();
                break;
        }
    }

    //拉活云音乐App
    private void dealNotificationStart() {
        Logger.debug(TAG, "dealNotificationStart");
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(CLOUD_MUSIC_PACKAGE);
        if (intent != null) {
            // The component's class name is needed for the app-info request, so a launch intent
            // without one stops here.
            if (intent.getComponent() == null) {
                Logger.error(TAG, "dealNotificationStart: intent.component is null.");
                return;
            }
            String className = intent.getComponent().getClassName();
            AppServeImpl.getInstance(mContext).requestAppInfo(CLOUD_MUSIC_PACKAGE, className, new AppCallbacks.AppResultCallback() {
                @Override
                public void onSuccess(DbApp app) {
                    // A fresh launch intent is resolved inside the callback; if the package no
                    // longer resolves, nothing starts.
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(CLOUD_MUSIC_PACKAGE);
                    if (intent != null) {
                        Logger.info("Launcher", "start cloud music");
                        // FLAG_ACTIVITY_NEW_TASK lets the stored context, which need not be an
                        // activity, start the app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        FolderDataManager.getInstance(mContext)
                                .clearUnreadPointFor(app, FolderDataManager.getActivityClassName(intent));
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void onFailure(String error) {
                    Logger.error(TAG, "dealNotificationStart error=" + error);
                }
            });
        } else {
            Logger.error(TAG, "dealNotificationStart: intent is null.");
        }
    }

}
