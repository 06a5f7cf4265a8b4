/*
 * Saves a standby display preference when a CALL_STANDBY_DISPLAY broadcast carries
 * display_mode_standby set to true. The handling is passed to RxUtils.runOnMain, and other actions
 * are logged as unknown.
 */
package com.brirevan.initservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

/**
 * description：接听话机设置广播
 */

public class CallStandbyDisplayReceiver extends BroadcastReceiver {

    private static final String TAG = "CallStandbyDisplayReceiver";
    private static final String STANDBY_DISPLAY_ACTION = "xtc.setting.CALL_STANDBY_DISPLAY";
    private static final String STANDBY_DISPLAY_VALUE = "display_mode_standby";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent and context are captured by the runnable and handled inside it.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                realHandAsync(context,intent);
            }
        });
    }

    /**
     * Returns on an empty action. Only a true extra is written; a false or missing extra leaves
     * the stored value unchanged.
     */
    private void realHandAsync(Context context,Intent intent){
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)){
            return;
        }

        if (STANDBY_DISPLAY_ACTION.equals(action)){
            boolean  value = intent.getBooleanExtra(STANDBY_DISPLAY_VALUE,false);
            Logger.info(TAG,STANDBY_DISPLAY_ACTION+"，value："+value);
            if (value){
                InitSharedTool.saveStandbyDisplay(context,true);
            }
        }else {
            Logger.info(TAG,"unknow type");

        }

    }
}
