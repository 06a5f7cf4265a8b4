/*
 * On the refresh-contact-head action, calls HeadDownloader.saveDefaultIcon(true) on a background
 * thread through HandlerUtil. onReceive therefore returns without doing that work itself. Empty
 * actions are logged and ignored.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.accountbussi.HeadDownloader;

public class ContactHeadRefreshReceiver extends BroadcastReceiver {
    private static final String TAG = "ContactHeadRefreshReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.error(TAG, "action is null.");
            return;
        }
        if ("com.brirevan.action.REFRESH_CONTACT_HEAD".equals(action)) {
            Logger.error(TAG, "当前头像替换更新，通知桌面更新默认头像");
            // The task captures the context passed to onReceive and uses it after onReceive has
            // returned.
            HandlerUtil.postInBackground(new Runnable() {
                @Override
                public void run() {
                    new HeadDownloader(context).saveDefaultIcon(true);
                }
            });

        }
    }
}
