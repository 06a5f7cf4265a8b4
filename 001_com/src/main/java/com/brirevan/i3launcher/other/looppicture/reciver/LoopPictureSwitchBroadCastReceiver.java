/*
 * Listens for two looping-picture broadcasts: the on/off switch action stores its isOpen extra
 * under switchIsOpen in SharedManager, and the battery-status action passes its isPluggedIn extra
 * to LoopPictureController.dealPlugStatus. A missing extra reads as false in both cases, and any
 * other action only gets logged.
 */
package com.brirevan.i3launcher.other.looppicture.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.LoopPictureController;
import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.storage.SharedManager;

import java.util.Objects;

/**
 * Function:<p> 设置手表switch的状态监听广播接收器
 */
public class LoopPictureSwitchBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "LoopPictureSwitchBroadCastReceiver";
    /** 开关状态广播的action */
    private static final String SWITCH_ACTION
            = "com.brirevan.dial.action.looppicture.switchonoff";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive:action=" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (Objects.equals(action, SWITCH_ACTION)) {
            boolean isOpen = intent.getBooleanExtra("isOpen", false);
            SharedManager.getInstance(context).saveBoolean(
                    "switchIsOpen", isOpen);
            Logger.debug(TAG, "dealWithLoopPictureSwitch:isDarkCodeOpen=" + isOpen);
        } else if (Objects.equals(action, "com.brirevan.dial.action.looppicture.battery.status")) {
            boolean isPlug = intent.getBooleanExtra("isPluggedIn",
                    false);
            LoopPictureController.getInstance().dealPlugStatus(isPlug);
        }
    }
}
