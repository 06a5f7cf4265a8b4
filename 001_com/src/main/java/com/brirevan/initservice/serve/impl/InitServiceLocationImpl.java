/*
 * Starts location and WiFi collection requests for the watch, each tagged with the watch id from
 * WatchUtil. A position fix goes through LocationManager2. The two WiFi collection methods start
 * the location service in the datacenter package, with extras for the scenes or count, the
 * location type and the watch id. Each method only logs an error and returns when no watch id is
 * set.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.serve.IInitServiceLocation;

public class InitServiceLocationImpl implements IInitServiceLocation{
    private static final String TAG = "InitServiceLocationImpl";

    /**
     * Holder delays creating the single instance until getInstance first touches it; class
     * initialisation runs once, so every caller gets the same object.
     */
    static class Holder{
        private static final InitServiceLocationImpl instance = new InitServiceLocationImpl();

        private Holder() {}
    }

    public static InitServiceLocationImpl getInstance(){
        return Holder.instance;
    }

    @Override
    public void fixPositionLocation(Context context, int locationType) {
        String watchId = WatchUtil.getWatchId();
        if (TextUtils.isEmpty(watchId)){
            Logger.error(TAG, "Location ,watchId is null！");
            return;
        }
        LocationManager2.getInstance(context).startLocationRequest("fixPosition", locationType, watchId);
    }

    @Override
    public void collectWifiBySences(Context context, int[] sences, int locationType) {
        Logger.info(TAG,"collectWifiBySences");
        String watchId = WatchUtil.getWatchId();
        if (TextUtils.isEmpty(watchId)) {
            Logger.error(TAG, "collectSchoolWifi ,watchId is null！");
            return;
        }

        Intent mIntent = new Intent();
        // Both collect methods send request_type_location; this one adds the scene array, while
        // collectWifiByTimes sends a coTimes count instead.
        mIntent.putExtra("location_scene", sences);
        mIntent.putExtra("request_type", "request_type_location");
        mIntent.putExtra("location_type", locationType);
        mIntent.putExtra("watch_id", watchId);
        mIntent.setAction("com.brirevan.location.action.LocationService");
        mIntent.setPackage("com.brirevan.datacenter");
        // Started by action plus explicit package; the service reads the extras set above.
        context.startService(mIntent);
    }

    @Override
    public void collectWifiByTimes(Context context, int times, int locationType){
        Logger.info(TAG,"collectWifiByTimes");
        String watchId = WatchUtil.getWatchId();
        if(android.text.TextUtils.isEmpty(watchId)){
            Logger.error(TAG,"collectSchoolWifi ,watchId is null！");
            return;
        }

        Intent mIntent = new Intent();
        mIntent.putExtra("coTimes", times);
        mIntent.putExtra("request_type", "request_type_location");
        mIntent.putExtra("location_type", locationType);
        mIntent.putExtra("watch_id", watchId);
        mIntent.setAction("com.brirevan.location.action.LocationService");
        mIntent.setPackage("com.brirevan.datacenter");
        context.startService(mIntent);
    }
}
