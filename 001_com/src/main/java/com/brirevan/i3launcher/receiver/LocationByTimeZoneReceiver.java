/*
 * Forwards the city extra of the location-success broadcast to a registered CityListener.
 * Broadcasts arrive only between register and unregister. With no listener set, a matching
 * broadcast is only logged.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;

/**
 * 根据时区定位的值的广播
 */
public class LocationByTimeZoneReceiver extends BroadcastReceiver {

    private static final String TAG = "LocationByTimeZoneReceiver";
    private static final String ACTION_LOCATION_SUCCESS = "xtc.watch.location.action.LOCATION_SUCCESS";
    private CityListener cityListener;

    public interface CityListener {
        void onCityReceived(String cityName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // A null or empty action returns before the log call, so only non-empty actions are
        // logged.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Logger.info(TAG, "receive action:" + action);
        if (ACTION_LOCATION_SUCCESS.equals(action)) {
            // getStringExtra returns null when the extra is absent, and that null is passed to the
            // listener unchanged.
            String city = intent.getStringExtra("city");
            Logger.debug(TAG, "当前城市信息：" + city);
            if (cityListener != null) {
                cityListener.onCityReceived(city);
            }
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOCATION_SUCCESS);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public void setCityListener(CityListener cityListener) {
        this.cityListener = cityListener;
    }
}
