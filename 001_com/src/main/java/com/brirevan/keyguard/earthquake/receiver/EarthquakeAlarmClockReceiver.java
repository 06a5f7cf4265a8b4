/*
 * Reacts to the broadcasts that drive the earthquake timers. On init success or a location-update
 * action, it pulls the switch configuration, starts LocationService and re-arms alarm 1. On a
 * close-UI action, it cancels alarm 2 and releases MomentRouter. onReceive only posts the work to
 * the main thread through RxUtils.runOnMain and returns.
 */
package com.brirevan.keyguard.earthquake.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.EarthquakeAlarmHelper;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.keyguard.earthquake.net.EarthquakeServiceProxy;
import com.brirevan.keyguard.earthquake.util.LocationService;

/**
 * 开关和定位以及心跳定时器
 */

public class EarthquakeAlarmClockReceiver extends BroadcastReceiver {
    private static final String TAG = "EarthquakeAlarmClockReceiver";
    private static final String INIT_SUCCESS_ACTION = "com.brirevan.initservice.action.INIT_SUCCESS";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                handleAlarmAction(context, intent);
            }
        });
    }

    private void handleAlarmAction(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Intents without an action are dropped before logging.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.info(TAG, "get alarm action =" + action);
        // 收到这两个广播，主动查询一次配置，之后设置一次下次定时的任务
        if (INIT_SUCCESS_ACTION.equals(action) || "com.brirevan.earthquake.action.UPDATE_LOCATION".equals(action)) {
            EarthquakeServiceProxy earthquakeServiceProxy = new EarthquakeServiceProxy(context);
            // The request is asynchronous, so the switch properties may change after this method
            // has returned.
            earthquakeServiceProxy.getEarthquakeSwitchInfo();
            EarthquakeAlarmHelper.cancelAlarm(context, 1);
            // If LocationService is already running, Android delivers another onStartCommand to
            // the existing instance instead of creating a second one.
            context.startService(new Intent(context, LocationService.class));
            // Re-arms the alarm with id 1, the same one cancelled above, after the other steps
            // have been started.
            EarthquakeAlarmHelper.setNextAlarm(context, 3, 0,0, 1);
        } else if ("com.brirevan.earthquake.action.CLOSE_UI".equals(action)) {
            EarthquakeAlarmHelper.cancelAlarm(context, 2);
            MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
            // RouterFactory may yield no MomentRouter, in which case only the alarm is cancelled.
            if (momentRouter != null) {
                momentRouter.release();
            }
        }
    }
}
