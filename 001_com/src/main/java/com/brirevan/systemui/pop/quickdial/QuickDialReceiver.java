/*
 * Reacts to the quick-dial broadcast by running a chain of checks in order. The device must be
 * bound, at least one of quick dial, 110 or 120 must be enabled, the current mode must support
 * quick dial, no call may be active, and the charger must not be plugged in. The first failing
 * check logs and returns. Only when every check passes does it vibrate, wake the screen and show
 * the quick-dial popup.
 */
package com.brirevan.systemui.pop.quickdial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.AodManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.QuickDialUtil;
import com.brirevan.i3launcher.UnlockControllerProvider;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 快速拨号广播接收者
 */
public class QuickDialReceiver extends BroadcastReceiver{

    private static final String TAG = "quick_call --> QuickDialReceiver";

    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        Logger.d(TAG, "receive quick dial broadcast ~");
        showQuickDial(context);
    }

    private void showQuickDial(final Context context) {
        // A missing property reads as false, so the popup is suppressed until the bind status is
        // explicitly true.
        if(!SystemProperties.getBoolean("persist.sys.bindstatus", false)){
            Logger.d(TAG, "is unBind,don't show quick dial");
            return ;
        }
        if(!QuickDialUtil.isQuickDialEnabled(context) && !QuickDialUtil.is110Enabled(context) && !QuickDialUtil.is120Enabled(context)){
            Logger.d(TAG, "quickDial switches no one open , don't show quick dial");
            return ;
        }

        if(!ModeManager.getInstance().getCurrentConfig().supportQuickDial()) {
            Logger.d("[module_mode]" + TAG, "不支持快速拨号");
            return;
        }
        if(QuickDialUtil.isInCall(context)){
            Logger.d(TAG, "isActiveCall , don't show quick dial");
            return;
        }
        if (BatteryHelper.getInstance(context).isPluggedIn()) {
            Logger.d(TAG, "BatteryHelper.getInstance(mContext).isPluggedIn()");
            return;
        }
        VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
        // The secure state is read before the screen is woken, and its inverse becomes the first
        // argument to showQuickDial.
        boolean isLockScreen = UnlockControllerProvider.getInstance(context).isSecure();
        // Passes the tag quick_call and the value 7 * 1000 = 7000 to the screen-wake helper.
        QuickDialUtil.lightScreen(context, "quick_call", 7 * 1000);
        final PopWindowManager reference = PopWindowManager.getInstance(context);
        reference.showQuickDial(!isLockScreen, true);
        // Runs after the popup is requested, so the AOD view is torn down once the quick-dial
        // window is on its way.
        AodManager.getInstance().destroyAodView();
    }

}
