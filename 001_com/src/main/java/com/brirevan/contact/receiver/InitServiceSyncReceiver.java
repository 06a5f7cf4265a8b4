/*
 * Listens for the init-success broadcast and then starts a network request for the
 * contact-provider permission list through PermissionCheckManager.
 */
package com.brirevan.contact.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PermissionCheckManager;
import com.brirevan.i3launcher.RxUtils;

/**
 * InitService同步广播接收器
 *
 */

public class InitServiceSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Putting the constant first in equals means a null action is simply ignored rather than
        // throwing.
        if("com.brirevan.initservice.action.INIT_SUCCESS".equals(intent.getAction())) {
            Logger.info("InitServiceSyncReceiver",">>>>>>> 接收到同步账户通知 >>>>>>>>>>");
            // The request runs in a Runnable handed to RxUtils.removeCallbacks; context is final
            // so that the anonymous class can capture it.
            RxUtils.removeCallbacks(new Runnable() {
                @Override
                public void run() {
                    PermissionCheckManager.getInstance(context).requestProviderPermissionsFromNet();
                }
            });
        }
    }
}
