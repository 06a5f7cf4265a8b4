/*
 * Sends location requests to the services of the datacenter package by building explicit Intents
 * and calling startService on the application context. Each request carries request_type and
 * location_type, and requests to the LocationService action also carry a watch id. The START_LOC,
 * LCT_STATUS and LocationInitService actions each have their own entry point. Only the path
 * through startLocationIntent takes the LocationWakeLock before starting the service. One instance
 * is created lazily and shared.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public class LocationManager2 {

    private static final String TAG = LocationLogConstants.LOG_PREFIX + "LocManager";
    private static final AtomicReference<LocationManager2> INSTANCE = new AtomicReference<>();

    private Context appContext;

    /**
     * Lock-free lazy singleton: if two threads race, the losing compareAndSet drops its object and
     * the next pass of the loop returns the winner, whose caller supplied the context.
     */
    public static LocationManager2 getInstance(Context context) {
        while (true) {
            LocationManager2 instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new LocationManager2(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private LocationManager2(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to a
        // caller's Activity.
        appContext = context.getApplicationContext();
    }

    public void startLocation(int locationType, String uid) {
        startLocationService(locationType, uid);
    }

    /**
     * Sends the same request as startLocation, with the uid extra always set to an empty string.
     */
    public void startLocationForUid(int locationType) {
        startLocationService(locationType, "");
    }

    /**
     * startService returns the started service's ComponentName, or null when no matching service
     * exists.
     */
    public ComponentName startLocationService(int locationType, String uid) {
        Logger.info(TAG, "startLocation locationType = " + locationType + "---uid = " + uid);
        Intent intent = new Intent();
        intent.setAction("com.brirevan.location.action.START_LOC");
        intent.setPackage("com.brirevan.datacenter");
        intent.putExtra("request_type", "request_type_location");
        intent.putExtra("location_type", locationType);
        intent.putExtra("uid", uid);
        return appContext.startService(intent);
    }

    /**
     * Targets the LocationService action and sends the caller's watchId, where
     * startLocationService sends a uid instead.
     */
    public ComponentName startLocationRequest(String requestType, int locationType, String watchId) {
        Logger.info(TAG, "startLocation requestType: "
                + requestType + " ,locationType: "
                + locationType + " ,watchId: "
                + watchId);
        Intent intent = new Intent();
        intent.putExtra("request_type", "request_type_location");
        intent.putExtra("location_type", locationType);
        intent.putExtra("watch_id", watchId);
        intent.setAction("com.brirevan.location.action.LocationService");
        intent.setPackage("com.brirevan.datacenter");
        return appContext.startService(intent);
    }

    /**
     * Same as startLocationRequest, plus one extra string.
     */
    public ComponentName startLocationRequestExtra(String requestType, int locationType, String watchId, String extra) {
        Logger.info(TAG, "startLocationExtra requestType: "
                + requestType + " ,locationType: "
                + locationType + " ,watchId: "
                + watchId);
        Intent intent = new Intent();
        intent.putExtra("request_type", "request_type_location");
        intent.putExtra("location_type", locationType);
        intent.putExtra("watch_id", watchId);
        intent.putExtra("extra", extra);
        intent.setAction("com.brirevan.location.action.LocationService");
        intent.setPackage("com.brirevan.datacenter");
        return appContext.startService(intent);
    }

    /**
     * Only the location type is sent, and the ComponentName result is discarded.
     */
    public void sendLocationStatus(int locationType) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.location.action.LCT_STATUS");
        intent.setPackage("com.brirevan.datacenter");
        intent.putExtra("location_type", locationType);
        appContext.startService(intent);
    }

    public void collectWifiFingerprint(int coTimes) {
        Logger.info(TAG, "collectFingerWifi");
        Intent intent = new Intent();
        intent.putExtra("coTimes", coTimes);
        // Wraps coTimes in an intent and passes it down with location type 43; the helpers below
        // then add the wake lock, the action, the package and the watch id.
        startLocationWithType(intent, 43);
    }

    private void startLocationWithType(Intent intent, int type) {
        intent.putExtra("request_type", "request_type_location");
        intent.putExtra("location_type", type);
        startLocationIntent(intent);
    }

    private ComponentName startLocationIntent(Intent intent) {
        // Taken before startService so the device stays awake while the request is handed over;
        // the lock times out after 10 s unless it is released earlier.
        LocationWakeLock.getInstance(appContext).acquireWakeLock();
        intent.setAction("com.brirevan.location.action.LocationService");
        intent.setPackage("com.brirevan.datacenter");
        // The watch id is read at send time, whereas startLocationRequest takes it from the
        // caller.
        intent.putExtra("watch_id", WatchUtil.getWatchId());
        return appContext.startService(intent);
    }

    public ComponentName initLocationApp() {
        Logger.debug(TAG, "InitLocationApp run");
        Intent intent = new Intent();
        intent.setAction("com.brirevan.location.action.LocationInitService");
        intent.setPackage("com.brirevan.datacenter");
        return appContext.startService(intent);
    }

    // Every location type has the same priority.
    public static int getLocationPriority(int locationType) {
        return 1;
    }

    /**
     * Example: 41 returns false and 42 returns true; only the five listed codes are rejected.
     */
    public static boolean isLocationCodeValid(int locationCode) {
        switch (locationCode) {
            case 16:
            case 99:
            case 41:
            case 50:
            case 108:
                return false;
            default:
                return true;
        }
    }

}
