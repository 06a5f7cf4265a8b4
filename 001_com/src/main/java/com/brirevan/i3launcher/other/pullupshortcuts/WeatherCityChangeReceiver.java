/*
 * Records a weather city change as a static flag. When a broadcast with ACTION_CITY_CHANGE
 * arrives, onReceive logs it and sets cityChanged to true; this class only ever sets the flag,
 * never clears it.
 */
package com.brirevan.i3launcher.other.pullupshortcuts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;

public class WeatherCityChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "WeatherCityChangeReceiver";

    public static boolean cityChanged;
    public static final String ACTION_CITY_CHANGE = "com.brirevan.weather.ACTION_CITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CITY_CHANGE.equals(intent.getAction())) {
            Logger.info(TAG, "onReceive," + "接收到广播" + ACTION_CITY_CHANGE);
            cityChanged = true;
        }
    }
}
