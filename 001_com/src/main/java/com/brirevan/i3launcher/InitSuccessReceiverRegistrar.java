/*
 * Registers a receiver for the init-service INIT_SUCCESS broadcast. Each such broadcast schedules
 * NetWorkControlUtil.initSet on the main thread two minutes later.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.traffic.NetWorkControlUtil;

/**
 * 初始化成功广播接受者
 */
public class InitSuccessReceiverRegistrar {
    public static void registerInitReceiver(Context context) {
        // The filter matches only the INIT_SUCCESS action; no duplicate guard exists, so each
        // broadcast schedules one more delayed call.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    Logger.error("HomeActivity", "intent == null");
                    return;
                }
                String actionString = intent.getAction();
                if (actionString == null) {
                    Logger.error("HomeActivity", "action == null");
                    return;
                }
                switch (actionString) {
                    case "com.brirevan.initservice.action.INIT_SUCCESS":
                        // 2分钟后，首次尝试设置流量开关状态。
                        scheduleTrafficInit(context);
                        break;
                    // Only reached if an intent with another action reaches this receiver; it is
                    // logged and ignored.
                    default:
                        Logger.error("HomeActivity", "error action == " + actionString);
                        break;
                }
            }

            private void scheduleTrafficInit(Context appContext) {
                // Delay of 2 * 60 * 1000 = 120000 ms. The context used is the one delivered to
                // onReceive, not the one the receiver was registered with.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkControlUtil.INSTANCE.initSet(appContext);
                        Logger.info("NetWorkControlUtil", "trySetTrafficOpen when launcher init！");
                    }
                }, 2 * 60 * 1000L);
            }
        }, new IntentFilter("com.brirevan.initservice.action.INIT_SUCCESS"));
    }
}
