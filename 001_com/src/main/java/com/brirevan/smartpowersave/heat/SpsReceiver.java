/*
 * Reacts to two broadcast actions. On the init-success action it runs the account init and then
 * forces smart power save off. On the threshold-change action it reruns the power-save init. Null
 * intents and empty actions are logged and dropped, and any other action matches no case and does
 * nothing.
 */
package com.brirevan.smartpowersave.heat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.AccountInitManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SpsInitManager;
import com.brirevan.i3launcher.SpsStatusManager;

public class SpsReceiver extends BroadcastReceiver {

    private static final String TAG = "SpsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            Logger.warning(TAG, "onReceive, intent is null");
            return;
        }

        // This check has to run before the switch, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(intent.getAction())) {
            Logger.warning(TAG, "onReceive, action is empty");
            return;
        }

        switch (intent.getAction()){
            case "com.brirevan.initservice.action.INIT_SUCCESS":
                Logger.info(TAG, "收到账户初始化完成广播");
                AccountInitManager.getInstance(context).init();
                //将省电模式关闭
                SpsStatusManager.getInstance(context).forceDisableSps();
                break;
            case "com.brirevan.i3launcher.action.SMART_POWER_MODE_THRESHOLD_CHANGE":
                Logger.info(TAG, "收到App修改阈值的广播");
                SpsInitManager.getInstance(context).init();
                break;

        }
    }
}
