/*
 * Reports whether the GPS provider is enabled and switches the secure LOCATION_MODE setting
 * between off and high accuracy. A change first broadcasts the old and new modes to receivers that
 * hold WRITE_SECURE_SETTINGS, then writes the new mode. Turning location off is skipped when
 * GpsSwitchChecker forbids it.
 */
package com.brirevan.initservice.system;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.brirevan.i3launcher.GpsSwitchChecker;
import com.brirevan.i3launcher.Logger;

/**
 * Gps相关
 */
public class GpsUtil {
    /**
     * GPS模块关闭
     */
    public static final int LOCATION_MODE_OFF = 0;
    /**
     * GPS模块开启，高精度模式
     */
    public static final int LOCATION_MODE_HIGH_ACCURACY = 3;

    private static final String TAG = "GpsUtil";

    /**
     * 模式改变通知
     */
    private static final String MODE_CHANGING_ACTION = "com.android.settings.location.MODE_CHANGING";

    /**
     * 当前模式键值
     */
    private static final String CURRENT_MODE_KEY = "CURRENT_MODE";

    /**
     * 新的模式键值
     */
    private static final String NEW_MODE_KEY = "NEW_MODE";

    /**
     * gps是否开启定位
     */
    public static boolean isOPenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so this can be false while other location providers are
        // on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开或者关闭GPS
     */
    public static void setGPSModeEnable(Context context, boolean enable) {
        ContentResolver contentResolver = context.getContentResolver();
        // An unset LOCATION_MODE is read as off.
        int currentMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE, LOCATION_MODE_OFF);
        int newMode = enable ? LOCATION_MODE_HIGH_ACCURACY : LOCATION_MODE_OFF;

        //不能关闭
        if (!GpsSwitchChecker.canCloseGpsSwitch()) {
            if (newMode == GpsUtil.LOCATION_MODE_OFF) {
                Logger.warning(TAG, "setGpsModeEnable don't close gps.");
                return;
            }
        }
        Intent changingIntent = new Intent(MODE_CHANGING_ACTION);
        changingIntent.putExtra(CURRENT_MODE_KEY, currentMode);
        changingIntent.putExtra(NEW_MODE_KEY, newMode);

        // The broadcast goes out before the write and carries the mode read above. Writing the
        // secure setting also requires this app to hold WRITE_SECURE_SETTINGS.
        context.sendBroadcast(changingIntent, Manifest.permission.WRITE_SECURE_SETTINGS);

        Settings.Secure.putInt(contentResolver, Settings.Secure.LOCATION_MODE, newMode);
    }

}
