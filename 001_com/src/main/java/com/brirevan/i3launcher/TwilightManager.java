/*
 * Answers whether it is currently night at the device's last known location. A cached
 * TwilightState holds the last solar computation and the time it stops being valid; while it is
 * valid, isNight answers from the cache. Otherwise the fresher of the network and GPS last-known
 * locations drives three SolarTimes computations, for yesterday, today and tomorrow, which refill
 * the cache. Each location is read only if its permission is granted and its provider enabled.
 * With no location at all, night is 22:00 to before 06:00 local time, and nothing is cached.
 */
package com.brirevan.i3launcher;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.PermissionChecker;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

/**
 * @file TwilightManager.java
 * @Description 获取日出日落时间
 */
class TwilightManager {

    private static final String TAG = "TwilightManager";

    /**
     * These two hours bound the fallback night: hours 22 to 23 and 0 to 5 count as night.
     */
    private static final int NIGHT_HOUR = 22;
    private static final int DAWN_HOUR = 6;

    /**
     * Created lazily without synchronization; setInstance replaces it for tests.
     */
    private static TwilightManager sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;

    private final TwilightState mState = new TwilightState();

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    static TwilightManager getInstance(@NonNull final Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's, because the singleton lives
            // for the whole process.
            Context applicationContext = context.getApplicationContext();
            sInstance = new TwilightManager(applicationContext,
                (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE));
        }
        return sInstance;
    }

    @VisibleForTesting
    static void setInstance(TwilightManager twilightManager) {
        sInstance = twilightManager;
    }

    TwilightManager(Context context, LocationManager locationManager) {
        mContext = context;
        mLocationManager = locationManager;
    }

    /**
     * 是否当前为夜间
     *
     * @return true/false
     */
    boolean isNight() {
        final TwilightState state = mState;
        // nextUpdate starts at 0, so the first call always computes.
        if (isStateValid()) {
            return state.isNight;
        }

        final Location location = getLastKnownLocation();

        if (location != null) {
            updateState(location);
            return state.isNight;
        }

        Log.i(TAG, "Could not get last known location. This is probably"
            + " because the app does not have any location permissions. Falling back to hardcoded"
            + " sunrise/sunset values.");

        // Example: at 05:30 the hour is 5 < 6, so it is night; at 22:00 the hour is 22 >= 22, so
        // it is night; at 21:59 it is day.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < DAWN_HOUR || hour >= NIGHT_HOUR;
    }

    @Nullable
    private Location getLastKnownLocation() {
        Location coarseLoc = null;
        Location fineLoc = null;
        // Each provider is read only when its own permission is granted; a denied permission
        // leaves that location null.
        if (PermissionChecker.checkSelfPermission(mContext,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
            coarseLoc = getProviderLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (PermissionChecker.checkSelfPermission(mContext,
            Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
            fineLoc = getProviderLocation(LocationManager.GPS_PROVIDER);
        }

        if (fineLoc != null && coarseLoc != null) {
            // Now we have two providers, return the most recent
            return fineLoc.getTime() > coarseLoc.getTime() ? fineLoc : coarseLoc;
        } else {
            // We've only got one, or neither. Return the one we have
            // (null or not)
            return fineLoc != null ? fineLoc : coarseLoc;
        }
    }

    @Nullable
    private Location getProviderLocation(@NonNull final String provider) {
        // A disabled provider, or any exception from LocationManager, yields null.
        try {
            if (mLocationManager.isProviderEnabled(provider)) {
                return mLocationManager.getLastKnownLocation(provider);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to get last known location", e);
        }
        return null;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isStateValid() {
        // Compared against wall-clock time. The cached answer lasts until the next sunrise or
        // sunset plus a minute, or for the 12-hour fallback.
        return mState.nextUpdate > System.currentTimeMillis();
    }

    private void updateState(@NonNull final Location location) {
        final TwilightState state = mState;
        final long now = System.currentTimeMillis();
        // One shared SolarTimes is reused, and each computeSunTimes overwrites its fields. That is
        // why each result is copied into a local before the next call.
        final SolarTimes solarTimes = SolarTimes.getInstance();

        // Calculate yesterday's sunset.:
        solarTimes.computeSunTimes(now - DateUtils.DAY_IN_MILLIS,
            location.getLatitude(), location.getLongitude());
        final long yesterdaySunSet = solarTimes.sunsetMillis;

        // Calculate today's sunrise and sunset.
        solarTimes.computeSunTimes(now,
            location.getLatitude(), location.getLongitude());
        // isNight comes only from today's computation; the other two days supply boundary times.
        final boolean isNight = (solarTimes.state == SolarTimes.STATE_NIGHT);
        final long todaySunRise = solarTimes.sunriseMillis;
        final long todaySunSet = solarTimes.sunsetMillis;

        // Calculate tomorrow's sunrise.:
        solarTimes.computeSunTimes(now + DateUtils.DAY_IN_MILLIS,
            location.getLatitude(), location.getLongitude());
        final long tomorrowSunRise = solarTimes.sunriseMillis;

        // Set the next update to be a minute after sunrise/sunset (to be on the safe side).
        // Just set to the next time sun rises/sets after "now" (between now and tomorrow).
        final long nextUpdate;
        // A -1 sunrise or sunset from today's computation takes the 12-hour path.
        if (todaySunSet != -1 && todaySunRise != -1) {
            // Example with sunrise at 06:10 and sunset at 18:40: at 20:00 the next update is
            // tomorrow's sunrise plus one minute, at 12:00 it is 18:41, and at 05:00 it is 06:11.
            if (now > todaySunSet) {
                nextUpdate = tomorrowSunRise + DateUtils.MINUTE_IN_MILLIS;
            } else if (now > todaySunRise) {
                nextUpdate = todaySunSet + DateUtils.MINUTE_IN_MILLIS;
            } else {
                nextUpdate = todaySunRise + DateUtils.MINUTE_IN_MILLIS;
            }
        } else {
            // Set the next update in 12 hours (just use the default
            // night value).
            nextUpdate = now + (DateUtils.HOUR_IN_MILLIS * 12);
        }

        // All fields are written together at the end. isNight and nextUpdate are the ones this
        // class reads back.
        state.isNight = isNight;
        state.previousSunset = yesterdaySunSet;
        state.sunrise = todaySunRise;
        state.sunset = todaySunSet;
        state.nextSunrise = tomorrowSunRise;
        state.nextUpdate = nextUpdate;
    }

    /**
     * Mutable cache filled in place by updateState; nextUpdate is compared with
     * System.currentTimeMillis.
     */
    static class TwilightState {

        long previousSunset;

        long sunrise;
        long sunset;
        long nextSunrise;

        long nextUpdate;

        boolean isNight;
    }
}
