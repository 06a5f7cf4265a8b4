/*
 * Turns the multi-network-mode broadcast into a behaviour data report. onReceive hands every
 * broadcast to a background thread, and handleNetChange keeps only the mutinetworkmodem action.
 * reportNetChange copies five extras into a string map and sends it under "mutiNetworkModeData".
 */
package com.brirevan.i3launcher.behavior.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

import java.util.HashMap;

/**
 * description：上报多网络模式切换数据
 */
public class MultipleNetChangeOptimizeReceiver extends BroadcastReceiver {

    private static final String TAG = "MultipleNetChangeOptimizeReceiver";
    private static final String ACTION_MUTI_NETWORK = "android.intent.action.xtc.mutinetworkmodem";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action is filtered on the background thread, so even broadcasts that don't match
        // start a background task.
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                handleNetChange(context,intent);
            }
        });
    }
        private void handleNetChange(Context context, Intent intent) {

            String action = intent.getAction();
            Logger.debug(TAG, "接到广播 = " + action);
            if (ACTION_MUTI_NETWORK.equals(action)) {

                reportNetChange(context, intent);
            }
        }

        private void reportNetChange(Context context, Intent intent) {

            // Missing extras fall back to 0 for the durations and times and to true for is_lte, so
            // a report is still sent if the sender set none of them; each value is sent as its
            // string form.
            long enterDuration = intent.getLongExtra("enter_duration", 0);
            long enterTime = intent.getLongExtra("enter_time", 0);
            boolean isLte = intent.getBooleanExtra("is_lte", true);
            long rebackDuration = intent.getLongExtra("reback_duration", 0);
            long rebackTime = intent.getLongExtra("reback_time", 0);

            Logger.debug(TAG, "enterDuration = " + enterDuration + " , enterTime = " + enterTime
                    + " , isLte = " + isLte + " , rebackDuration = " + rebackDuration
                    + " , rebackTime = " + rebackTime);


            HashMap<String, String> map = new HashMap<>();

            map.put("enter_duration", enterDuration + "");
            map.put("enter_time", enterTime + "");
            map.put("is_lte", isLte + "");
            map.put("reback_duration", rebackDuration + "");
            map.put("reback_time", rebackTime + "");
            BehaviorUtil.reportData(context, "mutiNetworkModeData", map);
    }

}
