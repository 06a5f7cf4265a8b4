/*
 * Receives the weather alarm broadcast, saves its show flag and color type through
 * ClockDialSettings, and forwards the values to every registered WeatherAlarmCallback. One shared
 * instance comes from getInstance. The receiver is registered with the application context when
 * the first callback is added and unregistered when the last is removed. dealWeatherAppUninstall
 * pushes a hidden alarm through the same callbacks without a broadcast.
 */
package com.brirevan.initservice.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.ClockDialSettings;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @description : 监听天气App更新天气闹钟, 以及卸载App时, 隐藏闹钟
 */
public class WeatherAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "WeatherAlarmReceiver";
    private static final String WEATHER_ALARM_ACTION = "com.brirevan.i3launcher.action.WEATHER_ALARM_ACTION";
    private static final String WEATHER_ALARM_EXTRA_SHOW = "com.brirevan.i3launcher.extra.WEATHER_ALARM_EXTRA_SHOW";
    private static final String WEATHER_ALARM_EXTRA_COLOR_TYPE = "com.brirevan.i3launcher.extra.WEATHER_ALARM_EXTRA_COLOR_TYPE";
    private static final String WEATHER_ALARM_EXTRA_WARN_TYPE = "com.brirevan.i3launcher.extra.WEATHER_ALARM_EXTRA_WARN_TYPE";
    private Context context;
    private List<WeatherAlarmCallback> weatherAlarmCallbacks;
    private Subscription subscription;
    /**
     * Set once, by the first compareAndSet in getInstance that succeeds.
     */
    private static final AtomicReference<WeatherAlarmReceiver> INSTANCE = new AtomicReference<>();

    /**
     * @return the singleton
     */
    public static WeatherAlarmReceiver getInstance(Context context) {
        // If another thread installs an instance between the get and the compareAndSet, the
        // compareAndSet fails, the loop rereads and returns that instance, and the one built here
        // is dropped. Only the winning call's context is kept.
        WeatherAlarmReceiver instance;
        do {
            instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new WeatherAlarmReceiver(context);
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }

    public WeatherAlarmReceiver(Context context){
        // Keeps the application context rather than the caller's, so registering and saving
        // settings do not hang on the caller's lifetime.
        this.context = context.getApplicationContext();
        weatherAlarmCallbacks = new ArrayList<>();
    }

    private void registerReceiver() {
        subscription = RxUtils.createOnMainThread(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WEATHER_ALARM_ACTION);
                context.registerReceiver(WeatherAlarmReceiver.this, filter);
            }
        }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private void unregisterReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered; that and any other exception is only logged.
        RxUtils.unsubscribeQuietly(subscription);
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            Logger.info(TAG, "Exception" + e);
        }
    }

    public void setWeatherAlarmCallback(WeatherAlarmCallback weatherAlarmCallback) {
        // Duplicates are kept, so a callback added twice must be removed twice before the receiver
        // is unregistered.
        weatherAlarmCallbacks.add(weatherAlarmCallback);
        if (weatherAlarmCallbacks.size() == 1) {
            registerReceiver();
        }
    }

    public void removeWeatherAlarmCallback(WeatherAlarmCallback weatherAlarmCallback) {
        // remove returns false for an unknown callback, and then nothing happens; unregistering
        // waits until the list becomes empty.
        if (weatherAlarmCallbacks.remove(weatherAlarmCallback)) {
            if (weatherAlarmCallbacks.size() == 0) {
                unregisterReceiver();
            }
        }
    }

    public void dealWeatherAppUninstall(){
        // Saves show=false but leaves the stored color type as it was, then notifies with color
        // type 1, the same default onReceive uses, and an empty warning string.
        ClockDialSettings.saveWeatherAlarmShow(context,false);
        for (WeatherAlarmCallback weatherAlarmCallback : weatherAlarmCallbacks) {
            if (weatherAlarmCallback != null) {
                weatherAlarmCallback.onWeatherAlarm(false,1,"");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case WEATHER_ALARM_ACTION:
                // Missing extras default to hidden and color type 1; warnType is null when absent
                // and is passed on as is.
                boolean isShow = intent.getBooleanExtra(WEATHER_ALARM_EXTRA_SHOW,false);
                int colorType = intent.getIntExtra(WEATHER_ALARM_EXTRA_COLOR_TYPE,1);
                String warnType = intent.getStringExtra(WEATHER_ALARM_EXTRA_WARN_TYPE);
                Logger.debug(TAG,"WEATHER_ALARM_ACTION isShow = " + isShow + "---colorType = " + colorType + "---warnId = " + warnType);
                // Settings are saved before the callbacks run, so a callback that reads
                // ClockDialSettings sees the new values.
                ClockDialSettings.saveWeatherAlarmShow(context,isShow);
                ClockDialSettings.saveWeatherAlarmColorType(context,colorType);
                for (WeatherAlarmCallback weatherAlarmCallback : weatherAlarmCallbacks) {
                    if (weatherAlarmCallback != null) {
                        weatherAlarmCallback.onWeatherAlarm(isShow,colorType,warnType);
                    }else {
                        Logger.error(TAG,"weatherAlarmCallback is null");
                    }
                }
                break;
            default:
        }
    }

    public interface WeatherAlarmCallback {

        void onWeatherAlarm(boolean isShow,int colorType,String warnId);
    }
}
