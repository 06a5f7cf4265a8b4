/*
 * Estimates server time from one anchor: serverDate holds a server timestamp and syncStartElapsed
 * the monotonic clock reading taken with it, so the estimate is serverDate plus the time elapsed
 * since then. syncServerTime starts a request at most once per 12 hours unless no sync has
 * succeeded yet, and never while one is in flight; a reply resets the anchor to the server value
 * plus half the round trip. getServerTime triggers that sync when due and returns the smaller of
 * the local clock and the estimate. All state is static and shared.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import java.util.Date;
import rx.schedulers.Schedulers;

public class ServerTimeSync {
    private static final String TAG = "ServerTimeSyncUtil";
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    private static final long SYNC_INTERVAL_MS = 12L * 60 * 60 * 1000;
    private static WatchCommonRequest timeService;
    private static long lastSyncTime =0;
    private static boolean synced =false;
    /**
     * True from the start of a request until success or an HTTP error, which blocks overlapping
     * requests.
     */
    private static boolean syncing = false;
    private static Date serverDate;
    private static long syncStartElapsed;
    private static long requestDuration;
    private static long serverTime;

    private ServerTimeSync(){
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static synchronized void syncServerTime(Context context){
        boolean shouldSync =System.currentTimeMillis()- lastSyncTime > SYNC_INTERVAL_MS;
        if(synced && !shouldSync){
            Logger.debug(TAG, "not need to sync yet, the server time last time sync still useful.");
            return;
        }
        if(syncing){
            Logger.debug(TAG, "not need to sync, because there is someone requesting.");
            return;
        }

        if (timeService == null){
            timeService =new WatchCommonRequest(context);
        }
        syncing =true;
        // Until a response arrives, the previous anchor is carried forward to request start (local
        // time if there is none yet), so estimates keep following the last known server time.
        serverDate =serverDate ==null ? new Date() : new Date(serverDate.getTime()+getElapsedSinceSync());
        // Restarts the elapsed count at request time so it matches the anchor carried forward
        // above.
        syncStartElapsed = SystemClock.elapsedRealtime();
        requestServerTime(context);
    }

    private static void requestServerTime(Context context){
        Logger.info(TAG,"sync server time start.");
        timeService.getServerTime2()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new HttpSubscriber(){
                    @Override
                    public void onNext(Object t) {
                        onSuccess((String)t);
                    }

                    public void onSuccess(String response) {
                        super.onNext(response);
                        // The round trip is measured only on the first successful reply and reused
                        // for every later sync.
                        if(requestDuration==0){
                            requestDuration =SystemClock.elapsedRealtime()- syncStartElapsed;
                            Logger.debug(TAG,"requestTime:"+ requestDuration);
                        }
                        long theTimeFromServer =Long.parseLong(response);
                        // compensate for half of the round trip
                        serverDate =new Date(theTimeFromServer+ requestDuration /2);
                        // Example: server value 1,000,000 with a 400 ms round trip gives an anchor
                        // of 1,000,200, counted from this moment.
                        syncStartElapsed = SystemClock.elapsedRealtime();
                        Logger.info(TAG,"sync server time success,serverTime："+theTimeFromServer);
                        serverTime =theTimeFromServer;
                        lastSyncTime =System.currentTimeMillis();
                        synced =true;
                        syncing =false;
                    }

                    @Override
                    public void onHttpError(Throwable t) {
                        super.onHttpError(t);
                        // Clearing the flag lets the next call retry; synced and the previous
                        // anchor stay as they were.
                        syncing =false;
                        Logger.warn(TAG,"sync server time fail."+t);
                    }
                });
    }

    public static long getElapsedSinceSync(){
        return SystemClock.elapsedRealtime()- syncStartElapsed;
    }

    public static long getServerTime(Context context){
        long now =System.currentTimeMillis();
        boolean syncIntervalTooLong =System.currentTimeMillis()- lastSyncTime >SYNC_INTERVAL_MS;
        if(!synced || syncIntervalTooLong){
            syncServerTime(context.getApplicationContext());
        }
        if(serverDate ==null){
            serverDate =new Date();
            Logger.debug(TAG,"initDate is null, we have to set new a Date to set it.");
        }
        long caculateTime =serverDate.getTime()+getElapsedSinceSync();
        // The estimate wins only when it is behind the local clock: local 10,000 and estimate
        // 9,500 return 9,500, while an estimate of 10,500 returns 10,000.
        if(caculateTime <now){
            now =caculateTime;
        }
        Logger.debug(TAG,"sync server time whether success:"+synced+" syncIntervalTooLong:"+syncIntervalTooLong+" lastSyncTime:"+ lastSyncTime
                +" theTimeFromServer:"+ serverTime +" final use caculate time:"+(caculateTime ==now)+" caculateTime:"+caculateTime);
        return now;
    }
}
