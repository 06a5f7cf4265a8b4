/*
 * Drives the user-active flag and the power-save timers from screen, unlock and long-battery-life
 * broadcasts. Screen-off posts delayedLockTask on the main handler to run after two minutes.
 * Screen-on with no lock, or a change from locked to unlocked, cancels that task, marks the user
 * active and calls onUserCloseSps. The long-battery-life action turns power save on or off; when
 * it is turned off while the screen is off, the delayed task is armed again. hasPasswordLock
 * carries lock state between events, and every event is ignored while refreshStatus returns false.
 */
package com.brirevan.smartpowersave.heat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SpsInitManager;
import com.brirevan.i3launcher.SpsFuncManager;
import com.brirevan.i3launcher.SpsStatusManager;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.initservice.provider.watch.WatchDataBase;

/**
 * 接收亮灭屏、解锁及长续航变更广播的接收器
 */

public class SpsSwitchReceiver extends BroadcastReceiver {

    private static final String TAG = "SpsSwitchReceiver";
    private SpsFuncManager smartPowerController;
    private SpsStatusManager powerSaveHelper;
    /**
     * Lock state recorded at the last unlock or screen-on event. The unlock case compares the
     * current state against it, so it acts only on a change from locked to unlocked.
     */
    private boolean hasPasswordLock;
    public final static String ACTION_UNLOCK = "com.brirevan.i3launcher.action.UNLOCK";
    private static final String UNLOCK_ATTACH_PROPERTY = "sys.unlock.attach";
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    public static final int screenOffDelayMs = 2 * 60 *1000;

    /**
     * Reads the lock state when the receiver is built, so the first unlock event has a previous
     * state to compare against.
     */
    public SpsSwitchReceiver(Context context) {
        smartPowerController = SpsFuncManager.getInstance(context);
        powerSaveHelper = SpsStatusManager.getInstance(context);
        hasPasswordLock = isDeviceLocked();
    }

    /**
     * A single shared instance, so removeMainCallbacks can find and cancel a pending post. When it
     * runs, it marks the user inactive and resets the time nodes.
     */
    Runnable delayedLockTask = new Runnable() {
        @Override
        public void run() {
            powerSaveHelper.setUserActive(false);
            smartPowerController.resetTimeNodes();
        }
    };


    @Override
    public void onReceive(final Context context, Intent intent) {

        if(intent == null){
            Logger.warning(TAG , "onReceive, intent is null");
            return;
        }

        if (TextUtils.isEmpty(intent.getAction())){
            Logger.warning(TAG,"onReceive, action is empty");
            return;
        }

        //如果系统没有智能省电功能就返回
        if (!SpsFuncManager.getInstance(context).refreshStatus()) {
            return;
        }

        String action = intent.getAction();

        switch (action) {
            case ACTION_UNLOCK: {
                boolean nowHasPasswordLock = isDeviceLocked();
                // Example: the previous state was locked (true) and the current state is unlocked
                // (false), so the user is activated. If both are false, as with a repeated unlock,
                // only the stored state is refreshed.
                if (!nowHasPasswordLock && hasPasswordLock) {
                    Logger.info(TAG, "收到解锁广播");
                    powerSaveHelper.setUserActive(true);
                    HandlerUtil.removeMainCallbacks(delayedLockTask);
                    SpsFuncManager.getInstance(context).onUserCloseSps();
                }
                // Updated on every unlock event, whether or not the branch above ran, so the next
                // comparison uses the latest state.
                hasPasswordLock = nowHasPasswordLock;
                break;
            }

            case Intent.ACTION_SCREEN_ON:{
                // On screen-on the stored state is overwritten and no transition is checked. If
                // the screen comes on while locked, the later unlock broadcast does the
                // activation.
                hasPasswordLock = isDeviceLocked();
                Logger.info(TAG, "收到亮屏广播,是否有锁:" + hasPasswordLock);

                if (!hasPasswordLock) {
                    powerSaveHelper.setUserActive(true);
                    HandlerUtil.removeMainCallbacks(delayedLockTask);
                    SpsFuncManager.getInstance(context).onUserCloseSps();
                }
                break;
            }

            case Intent.ACTION_SCREEN_OFF: {
                Logger.info(TAG, "收到灭屏广播");
                // Removing the task before posting keeps only one pending run, so repeated
                // screen-off events restart the two-minute delay.
                HandlerUtil.removeMainCallbacks(delayedLockTask);
                HandlerUtil.postOnMainDelayed(delayedLockTask, screenOffDelayMs);
                break;
            }

            case "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE":{
                boolean longBatterylifeStatus = WatchDataBase.getLongBatteryLifeStatus(context);
                Logger.info(TAG, "收到长续航变更广播:" + longBatterylifeStatus);
                // The stored enable flag follows the database value. Turning it on disables power
                // save right away, and turning it off only re-arms the timer.
                SpsInitManager.getInstance(context).setPowerSaveEnabled(longBatterylifeStatus);
                if (longBatterylifeStatus) {
                    SpsStatusManager.getInstance(context).disableSps();
                } else {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOnNow = powerManager.isScreenOn();
                    // With the screen on, nothing is scheduled here; the next screen-off event
                    // schedules the task.
                    if (!isScreenOnNow ) {
                        //如果当前是灭屏得延时处理，亮屏则不处理
                        HandlerUtil.removeMainCallbacks(delayedLockTask);
                        HandlerUtil.postOnMainDelayed(delayedLockTask, screenOffDelayMs);
                    }
                }
                break;
            }
        }
    }



    /**
     * 是否有密码锁定
     *
     * @return true: 密码锁定，false: 未做密码锁定
     */
    public boolean isDeviceLocked() {
        // The device counts as locked if either system property is true. Both default to false
        // when a property is unset.
        boolean isUnlockedFromAttch = SystemPropertyHelper.getBoolean(UNLOCK_ATTACH_PROPERTY, false);
        boolean passwordLockStatus = SystemPropertyHelper.getBoolean("persist.sys.passwordlock", false);
        return isUnlockedFromAttch || passwordLockStatus;
    }

}
