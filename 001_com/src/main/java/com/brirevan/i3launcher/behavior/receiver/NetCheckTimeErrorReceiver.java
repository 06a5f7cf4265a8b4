/*
 * Listens for the telephony time-error broadcast while registered on the home activity, and passes
 * its time_error text to MonitorBehavior.net_check_time_error on a background thread. One shared
 * instance is kept in an AtomicReference. getInstance creates it once and rebinds it to a newer
 * HomeActivity, and register and unregister act on that bound activity.
 */
package com.brirevan.i3launcher.behavior.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.behavior.MonitorBehavior;

import java.util.concurrent.atomic.AtomicReference;

/**
 * description：接收时间错误广播并埋点
 */
public class NetCheckTimeErrorReceiver extends BroadcastReceiver{

    private static final String TAG = "NetCheckTimeErrorReceiver";
    /**
     * True between register and unregister on the current homeActivity; reset to false when
     * getInstance rebinds, so a later unregister skips the call for the new activity.
     */
    private boolean registered = false;
    private HomeActivity homeActivity;

    private static final AtomicReference<NetCheckTimeErrorReceiver> INSTANCE = new AtomicReference<>();
    private static final String ACTION_TIME_ERROR = "com.android.telephony.TIME_ERROR";
    private static final String EXTRA_TIME_ERROR = "time_error";
    public NetCheckTimeErrorReceiver(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * If an instance exists it is returned, rebound when a different activity is passed. Otherwise
     * a new one is published with compareAndSet, and if another thread won the race, the loop
     * reads and returns that thread's instance.
     */
    public static NetCheckTimeErrorReceiver getInstance(HomeActivity homeActivity) {
        while (true) {
            NetCheckTimeErrorReceiver observer = INSTANCE.get();
            if (observer != null) {
                if (observer.homeActivity != homeActivity) {
                    observer.homeActivity = homeActivity;
                    observer.registered = false;
                }
                return observer;
            }
            observer = new NetCheckTimeErrorReceiver(homeActivity);
            if (INSTANCE.compareAndSet(null, observer)) {
                return observer;
            }

        }
    }
    /**
     * Each call registers again on the bound activity and marks the receiver registered;
     * unregister undoes it only while that flag is set.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TIME_ERROR);
        homeActivity.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            homeActivity.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                handleTimeError(context, intent);
            }
        });
    }

    private void handleTimeError(Context context, Intent intent){
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        if (ACTION_TIME_ERROR.equals(action)){
            String time_error = intent.getStringExtra(EXTRA_TIME_ERROR);
            // An empty or missing time_error extra is dropped without a report.
            if (!TextUtils.isEmpty(time_error)){
                Logger.debug(TAG, "msgContent:"+time_error);
                MonitorBehavior.net_check_time_error(context, time_error);
            }
        }
    }
}
