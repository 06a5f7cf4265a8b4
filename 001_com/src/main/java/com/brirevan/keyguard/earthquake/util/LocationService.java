package com.brirevan.keyguard.earthquake.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brirevan.i3launcher.EarthquakeLocationHelper;
import com.brirevan.i3launcher.Logger;

/**
 * 地震预警定位：EarthquakeAlarmClockReceiver 定时启动，注册一次位置数据监听，把手表位置存进库里
 * (EarthquakeLocationHelper)，之后停止自己；拿不到位置时由 helper 定下次重试的闹钟。
 */
public class LocationService extends Service {
    private static final String TAG = "EarthquakeLocationService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "update earthquake location");
        new EarthquakeLocationHelper(this).registerLocationListener(getApplicationContext());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
