/*
 * Keeps a server-based clock in static state. init requests the server time unless a successful
 * sync is under twelve hours old or a request is already in flight, and the reply sets a base date
 * plus an elapsedRealtime mark. getCurrentMillTime adds the time elapsed since that mark to the
 * base date, starts a new sync when needed, and returns the smaller of this estimate and the local
 * clock. The request runs on the io scheduler, and its callbacks update the shared fields on the
 * main thread.
 */
package com.brirevan.initservice.system;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.i3launcher.HttpSubscriber;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.net.watch.proxy.WatchInitHttpServiceProxy;

import java.util.Date;

/**
 * 与服务器同步时间并保存, 当有人要获取当前时间，直接返回
 */
public class ServerTimeSyncUtil {
    private static final String TAG = "ServerTimeSyncUtil";

    /**
     * 同步得到的初始时间
     */
    private static Date initDate = null;
    private static long theTimeFromServer = 0l;
    private static long requestTime = 0;
    private static long lastSyncTime = 0l;
    private static boolean isRequesting = false;
    private static boolean isSuccess = false;
    private static long beginSyncServerTime = 0l;

    /**
     * 43,200,000 ms, that is twelve hours, between syncs.
     */
    private static final long MIN_TIME_INTEVAL = 1000 * 60 * 60 * 12;

    private static WatchInitHttpServiceProxy watchInitHttpServiceProxy;

    private ServerTimeSyncUtil() {

    }

    /**
     * The class does not implement Cloneable, so super.clone() throws CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 初始化同步的方法
     */
    public static synchronized void init(Context context) {
        boolean syncTooLate = System.currentTimeMillis() - lastSyncTime > MIN_TIME_INTEVAL;
        if (isSuccess && !syncTooLate) {
            // 如果原来成功并且时间没有过期则不需要再同步
            Logger.debug(TAG, "not need to sync yet, the server time last time sync still useful.");
            return;
        }

        // 如果在正在同步 , 本次不需要同步
        if (isRequesting) {
            Logger.debug(TAG, "not need to sync, because there is someone requesting.");
            return;
        }

        // Built from the first context passed in and reused for every later sync.
        if(watchInitHttpServiceProxy == null){
            watchInitHttpServiceProxy = new WatchInitHttpServiceProxy(context);
        }

        // Cleared only in onNext or onHttpError, so overlapping calls return early until the reply
        // arrives.
        isRequesting = true;

        // Until a first reply arrives, the estimate falls back to local time at this moment plus
        // elapsed time.
        if (!isSuccess) {
            initDate = new Date();
            beginSyncServerTime = SystemClock.elapsedRealtime();
        }
        getServerDateSync(context);
    }

    private static void getServerDateSync(Context context) {
        Logger.info(TAG, "sync server time start.");

        watchInitHttpServiceProxy.getServerTime().subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String dateLong) {
                        super.onNext(dateLong);
                        // The first reply's round trip is kept and reused on every later sync, and
                        // half of it is added to the server time. Example: a 400 ms first request
                        // and server time S give a base of S+200, and 1000 ms later the estimate
                        // reads S+1200.
                        if (requestTime == 0) {
                            // 只记录第一次成功的请求耗时
                            requestTime = SystemClock.elapsedRealtime() - beginSyncServerTime;
                            Logger.debug(TAG, "requestTime:" + requestTime);
                        }
                        long serverTime =  Long.parseLong(dateLong);
                        initDate = new Date(requestTime / 2 + serverTime);
                        // Resetting the mark here counts elapsed time from the reply, matching the
                        // new base date.
                        beginSyncServerTime = SystemClock.elapsedRealtime();
                        Logger.info(TAG, "sync server time success,serverTime：" + serverTime);
                        theTimeFromServer = serverTime;
                        lastSyncTime = System.currentTimeMillis();
                        isSuccess = true;
                        isRequesting = false;
                    }

                    @Override
                    public void onHttpError(Throwable throwable) {
                        super.onHttpError(throwable);
                        // A failure leaves isSuccess and the previous base untouched, so the old
                        // estimate stays in use and the next call can try again.
                        isRequesting = false;
                        Logger.warning(TAG, "sync server time fail." + throwable);
                    }
                });
    }

    public static long getRunningTimeSinceSyncServerTime() {
        return SystemClock.elapsedRealtime() - beginSyncServerTime;
    }

    /**
     * 返回当前的同步时间,
     *
     * 避免获取到同步的初始时间，会进行以下操作
     * 1. 同步时间超过一定范围，则重新同步
     * 2. 返回的时间若大于本地时间，则返回本地时间
     */
    public static long getCurrentMillTime(Context context) {
        long localTimeAtReturn = System.currentTimeMillis();
        boolean syncTooLate = System.currentTimeMillis() - lastSyncTime > MIN_TIME_INTEVAL;
        // This only starts a sync; the value below still comes from the current base, not from the
        // pending reply.
        if (!isSuccess || syncTooLate) {
            //未同步成功或上次同步的时间已经太久,就访问同步
            init(context.getApplicationContext());
        }

        //打印所有值以便定位问题
        Logger.debug(TAG, "sync server time whether success:" + isSuccess + " syncIntervalTooLong:" + syncTooLate + " lastSyncTime:" + lastSyncTime + " theTimeFromServer:" + theTimeFromServer);

        if (initDate == null) {
            initDate = new Date();
            Logger.debug(TAG, "initDate is null, we have to set new a Date to set it.");
        }

        long caculateTime = initDate.getTime() + getRunningTimeSinceSyncServerTime();
        // The local clock caps the result. An estimate of 9,500 against local 10,000 returns
        // 9,500, while an estimate of 10,500 returns 10,000.
        if (caculateTime < localTimeAtReturn) {
            localTimeAtReturn = caculateTime;
        }
        Logger.debug(TAG, "sync server time whether success:" + isSuccess + " syncIntervalTooLong:" + syncTooLate + " lastSyncTime:" + lastSyncTime + " theTimeFromServer:" + theTimeFromServer + " final use caculate time:" + (caculateTime == localTimeAtReturn) + " caculateTime:" + caculateTime);

        return localTimeAtReturn;
    }

}
