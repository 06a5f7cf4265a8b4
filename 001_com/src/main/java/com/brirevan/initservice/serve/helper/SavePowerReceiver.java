/*
 * Uploads battery information on two broadcasts: a power-save change that reports power_save_mode
 * as true, and a successful account sync. The upload runs off the calling thread through
 * RxUtils.runAsync. It only happens where battery monitoring is supported and the API level is
 * Lollipop or above.
 */
package com.brirevan.initservice.serve.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirevan.i3launcher.AppContext;
import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.BatteryMonitorHelper;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

public class SavePowerReceiver extends BroadcastReceiver {
    private static final String SAVE_POWER_ACTION = "xtc.setting.action.POWER_SAVE_CHANGE";
    private static final String ACTION_SYNC_ACCOUNT_SUCCESS = "com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        Logger.debug("Lzy_BatteryMonitor", "SavePowerReceiver action = " + action);
        if (SAVE_POWER_ACTION.equals(action)) {
            // Turning power save off, or an intent without the extra, uploads nothing.
            if (intent.getBooleanExtra("power_save_mode", false)) {
                getBatteryAndUpload();
            }
        } else if (ACTION_SYNC_ACCOUNT_SUCCESS.equals(action)) {
            getBatteryAndUpload();
        }
    }

    private void getBatteryAndUpload() {
        RxUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                if (BatteryInfoUtil.isSupportBatteryMonitor(AppContext.getAppContext())) {
                    // The level comes from BatteryHelper using the application context, not the
                    // receiver's context.
                    int currentLevel = BatteryHelper.getInstance(AppContext.getAppContext()).getBatteryLevel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(AppContext.getAppContext()).uploadAppBatteryInfos(currentLevel);
                    }
                }
            }
        });
    }
}
