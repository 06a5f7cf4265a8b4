/*
 * Turns selected broadcasts into a call to ForbidListener.Instance.onForbid: power saving switched
 * on, charging while the "persist.sys.charge.usable" property is false, the migration kill action,
 * smart power saving switched on, and a test action. A separate test action sets the whitelist
 * instead, and every other action is ignored. migrationKill passes the migration flag on only for
 * the migration action.
 */
package com.brirevan.i3launcher.develop.kill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.i3launcher.KillLogTags;
import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * description：kill服务配置接受者
 */
public class ForbidBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = KillLogTags.buildKillTag("ForbidBroadcastReceiver");
    public static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";
    public static final String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";
    private static final String EXTRA_STATE = "com.brirevan.setting.extra.STATE";
    private static final String ACTION_WATCH_LOSS = "com.brirevan.setting.WATCH.LOSS";//挂失广播请求
    public static final String ACTION_KILL_APP = "android.intent.action.KILL_APP";
    public static final String EXTRA_MIGRATION = "com.brirevan.setting.extra.MIGRATION";
    public static final String ACTION_MIGRATION_KILL_APP = "android.intent.action.MIGRATION.KILL_APP";
    /**
     * Reset on each onReceive call, so only the migration case can pass true to onForbid.
     */
    private boolean migrationKill;
    public static final String ACTION_MIGRATION_UPDATE_DATA = "android.intent.action.MIGRATION.UPDATE_DATA";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        migrationKill = false;
        switch (action) {
            case ACTION_POWER_SAVE_CHANGE:
                boolean isPowerSaving = intent.getBooleanExtra("power_save_mode", false);
                Logger.info("ForbidBroadcastReceiver", "ACTION_CLASS_MODE isPowerSaving=" + isPowerSaving);
                // Leaving power saving causes no kill; only entering it does.
                if (!isPowerSaving) {
                    return;
                }
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                Logger.info(TAG, "Intent.ACTION_BATTERY_CHANGED plugged=" + plugged);
                // Example: plugged = -1 (extra missing) or 0 (on battery) is not charging, so
                // nothing happens. A USB plug with the property unset or false triggers onForbid.
                if (isChargingState(plugged) && !SystemProperties.getBoolean("persist.sys.charge.usable", false)) {
                    break;
                } else {
                    return;
                }
            case ACTION_MIGRATION_KILL_APP:
                // The flag defaults to false, so a migration broadcast without it is handled like
                // an ordinary kill.
                migrationKill = intent.getBooleanExtra(EXTRA_MIGRATION, false);
                Logger.debug(TAG, "ACTION_KILL_APP  migration is " + migrationKill);
                break;
            case "com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS":
                boolean status = intent.getBooleanExtra("SPS_STATUS", false);
                Logger.info(TAG, "收到智能续航模式变更广播，是否开启：" + status);
                if (!status) {
                    return;
                }
                break;
            case "hyc.test.kill":
                break;

            //region 设置白名单
            case "hyc.test.kill.whitelist":
                // Returns without calling onForbid, so setting the whitelist never kills anything
                // by itself.
                ForbidListener.Instance.setWhiteList(context.getApplicationContext());
                return;
            //endregion
            default:
                return;
        }
        // The application context is passed, so the listener does not hold on to the receiver's
        // short-lived context.
        ForbidListener.Instance.onForbid(context.getApplicationContext(),migrationKill,false);
    }

    /**
     * True only for AC, USB or wireless power sources.
     */
    private static boolean isChargingState(int plugged) {
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }
}
