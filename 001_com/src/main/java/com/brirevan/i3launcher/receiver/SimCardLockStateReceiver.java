/*
 * Handles three SIM lock broadcasts by their action string. A settings callback may store the PIN
 * and then opens the lock verification screen with the reported type, remaining count and lock
 * state. A code-verify request is routed by show type to a PIN check, a PUK unlock or a PIN
 * change. A lock callback opens SimCardStateActivity with card state 3, and any other action is
 * only logged.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SimPinLockUtils;
import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardStateActivity;

/**
 * 卡解锁状态变化
 */

public class SimCardLockStateReceiver extends BroadcastReceiver {


    private static final String TAG = "SimCardLockStateReceiver";

    private int cardStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "onReceive:" + action);
        // Absent extras fall back to 0 or false, and pinCode is null when pin_code is missing.
        if ("com.brirevan.i3launcher_sim_setting_callback".equals(action)) {
            int showType = intent.getIntExtra("show_type", 0);
            int errorType = intent.getIntExtra("error_type", 0);
            int errorCount = intent.getIntExtra("remain_count", 0);
            String pinCode = intent.getStringExtra("pin_code");
            boolean isLocked = intent.getBooleanExtra("lock_enabled", false);
            boolean isSuccess = intent.getBooleanExtra("setting_is_success", false);
            // The PIN is stored on a reported success and also whenever show type is 6, whatever
            // the success flag says.
            if (isSuccess || showType == 6) {
                SimPinLockUtils.savePinCode(context, pinCode);
            }

            Logger.info(TAG, " showType : " + showType + ", errorCount : " + errorCount + ", pinCode : ****"
                    + ",isSuccess :" + isSuccess);
            // Runs after the optional save for every settings callback, so the screen also opens
            // when the setting failed.
            SimPinLockUtils.startSimLockVerifyActivity(context, showType, errorCount, pinCode, isLocked, false, errorType);

        } else if ("com.brirevan.i3launcher_sim_code_verity".equals(action)) {
            String pinCode = intent.getStringExtra("pin_code");
            String pukCode = intent.getStringExtra("puk_code");
            int showType = intent.getIntExtra("show_type", 0);
            handleCodeVerify(pinCode, pukCode, showType, context);
        } else if ("com.brirevan.i3launcher_sim_lock_callback".equals(action)) {
            context.startActivity(new Intent(context.getApplicationContext(), SimCardStateActivity.class).putExtra(
                    "show_card_state", 3));
        }
    }

    /**
     * A missing show_type defaults to 0 in onReceive and so leads to a PIN check; type 1 hands
     * over both the PUK and the PIN, and any type other than 0, 1 or 2 does nothing.
     */
    private void handleCodeVerify(String pinCode, String pukCode, int showType, Context context) {
        switch (showType) {
            case 0:
                SimPinLockUtils.verifyPin(pinCode, context);
                break;
            case 1:
                SimPinLockUtils.verifyPuk(pukCode, pinCode, context);
                break;
            case 2:
                SimPinLockUtils.changePinCode(pinCode, context);
                break;
            default:
                break;
        }
    }

}
