/*
 * Applies the lost-watch switch from an account record. It persists the state in a system property
 * and broadcasts it when the state changes. It also writes or deletes a marker file under the
 * factory-reset backup path, and asks ModeManager to recheck the watch-loss mode. A null switch in
 * the account skips all of this.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.content.Intent;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LossSwitchConstants;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.util.FileUtil;
import com.brirevan.ultraframework.os.SystemProperties;

public class WatchLossSetting {

    private static final String TAG = "WatchLossSetting";


    public static void updateWatchLoss(Context context, DbWatchAccount account) {
        if (account.getLossSwitch() != null) {
            boolean lossSwitch = SwitchUtil.isOpenSwitch(account.getLossSwitch());
            // Runs first; it returns early when the property already holds this value, but the
            // marker file and the mode check below still run on every call.
            WatchLossSetting.setWatchLoss(context, lossSwitch);
            if (lossSwitch) {
                // Writing the marker file is posted through RxUtils.runOnMain, so it may finish
                // after this method and after checkMode has been called, whereas the delete below
                // runs on the calling thread.
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.writeTxtToFile("lossSwitch",
                                LossSwitchConstants.factoryResetBackPath,
                                "last_lossSwitch.txt");
                    }
                });

            } else {
                FileUtil.deleteLossFile(LossSwitchConstants.factoryResetBackPath + "last_lossSwitch.txt");
            }
            // Called whether the switch was turned on or off.
            ModeManager.getInstance().checkMode(4, Mode.WATCH_LOSS);
        }
    }

    private static void setWatchLoss(Context context, boolean watchLoss) {
        // The property defaults to false, so turning the switch off while the property is still
        // unset sends no broadcast.
        if (SystemProperties.getBoolean("persist.sys.watchlossstatus", false) == watchLoss) {
            Logger.info(TAG, "和开机的一样，不需要再次处理了");
            return;
        }
        SystemProperties.setBoolean("persist.sys.watchlossstatus", watchLoss);

        final String ACTION_WATCH_LOSS = "com.brirevan.setting.WATCH.LOSS";
        final String EXTRA_WATCH_LOSS_STATE = "com.brirevan.setting.extra.STATE";
        Intent intent = new Intent();
        intent.setAction(ACTION_WATCH_LOSS);
        intent.putExtra(EXTRA_WATCH_LOSS_STATE, watchLoss);
        // The broadcast carries the new boolean state and goes out only after the property has
        // been updated.
        context.sendBroadcast(intent);
    }

}
