/*
 * Receives system and app broadcasts and turns each known action into a call on the
 * BatteryMonitorHelper singleton. Work is moved off onReceive into a Runnable, which first checks
 * device support and then dispatches on the action string. Boot schedules recurring work, while
 * the other actions run a single pass, an upload or a rankings report. Each helper call is guarded
 * by an API 21 check.
 */
package com.brirevan.i3launcher.status.battery.monitor.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.BatteryMonitorHelper;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

public class BatteryMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryMonitorReceiver";
    /**
     * Held as a constant because it is used twice: once to match the action and once in the debug
     * log.
     */
    private static final String BUGREPORT_FINISHED_ACTION = "android.action.BUGREPORT_FINISHED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "BatteryMonitorReceiver action = " + action);
        handleAction(action);
    }

    private void handleAction(final String action) {
        // The action is captured as a final parameter so the Runnable can still read it after
        // onReceive has returned.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context from ContextHolder2 rather than the receiver's
                // context for every helper call below.
                Context context = ContextHolder2.getAppContext();
                // Checked again on each broadcast; on unsupported devices every action, boot
                // included, is dropped.
                if (!BatteryInfoUtil.isSupportBatteryMonitor(ContextHolder2.getAppContext())){
                    return;
                }
                if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    Logger.info(TAG, "boot start battery monitor");
                    // Below API 21 both guards fail, so at boot nothing is scheduled; the same
                    // holds for every other branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(context).scheduleBatteryMonitor(context);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(context).scheduleDailyReport(context);
                    }
                } else if ("com.brirevan.status.battery.action.BATTERY_MONITOR".equals(action)) {
                    Logger.info(TAG, "alarm start battery monitor");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(context).startOnceBatteryMonitor(context);
                    }
                } else if ("com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS".equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The current battery percent is read at the moment of the broadcast and
                        // passed straight to the upload.
                        BatteryMonitorHelper.getInstance(context).uploadAppBatteryInfos(BatteryInfoUtil.getBatteryLevelPercent(context));
                    }
                } else if ("com.brirevan.status.battery.action.TODAY_RANKINGS".equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The int argument tells the report call which trigger fired: 1 here, 2 at
                        // shutdown and 3 after a bug report.
                        BatteryMonitorHelper.getInstance(context).reportBatteryRankings(context, 1);
                    }
                } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(context).reportBatteryRankings(context, 2);
                    }
                } else if (BUGREPORT_FINISHED_ACTION.equals(action)) {
                    Logger.debug(TAG, "receive " + BUGREPORT_FINISHED_ACTION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(context).reportBatteryRankings(context, 3);
                        // Runs after the rankings report with code 3, so the report is requested
                        // first. Actions that match no branch are ignored.
                        BatteryMonitorHelper.getInstance(context).handleBugreportFinish();
                    }
                }
            }
        });
    }
}
