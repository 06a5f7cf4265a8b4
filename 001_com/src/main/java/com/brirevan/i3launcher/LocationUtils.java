/*
 * Turns the GPS location provider on or off by writing the secure location setting, which needs
 * system-level permission to succeed.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils {

    public static void setGpsEnabled(Context context, boolean enabled) {
        ContentResolver contentResolver = context.getContentResolver();
        Settings.Secure.setLocationProviderEnabled(contentResolver,LocationManager.GPS_PROVIDER, enabled);
    }


}
