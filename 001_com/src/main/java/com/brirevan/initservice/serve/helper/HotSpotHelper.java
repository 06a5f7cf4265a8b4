/*
 * Keeps one process-wide hotspot controller. getInstance builds it once, and the constructor
 * registers it as the hotspot manager's listener and sends soft-AP callbacks through a main-looper
 * executor. openHotSpot works on an RxJava io thread: it closes any running hotspot, pauses one
 * second, then opens a new one with a shutdown timeout. Hotspot, Wi-Fi and connected-count events
 * from the manager are logged and passed on to each IHotSpotListener added through addListener.
 * Scan and connection-change events are ignored.
 */
package com.brirevan.initservice.serve.helper;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import rx.functions.Action0;
import rx.Completable;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.ultraframework.net.wifi.HotspotManager;
import com.brirevan.ultraframework.net.wifi.NewHotspotManager;
import com.brirevan.ultraframework.net.wifi.WifiManagerEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 热点帮助类
 */
public class HotSpotHelper implements HotspotManager.Listener {
    private static final String TAG = "HotSpotHelper";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile HotSpotHelper instance;
    private WifiManagerEx wifiManagerEx;
    private HotspotManager hotspotManager;
    private Context context;
    private List<IHotSpotListener> hotSpotListenerList;
    /**
     * The context from the first call is the one kept; later calls return the same instance
     * whatever context they pass.
     */
    public static HotSpotHelper getInstance(Context context){
        if(instance == null){
            synchronized (HotSpotHelper.class){
                if(instance == null){
                    instance = new HotSpotHelper(context);
                }
            }
        }
        return instance;
    }

    private HotSpotHelper(Context context){
        this.context = context;
        hotSpotListenerList = new ArrayList<>();
        // Both managers get the application context, which lives as long as the process.
        wifiManagerEx = WifiManagerEx.getInstance(context.getApplicationContext());
        hotspotManager = NewHotspotManager.newInstance(context.getApplicationContext());
        hotspotManager.registerListener(this);
        // Soft-AP callbacks are posted onto the main thread's Handler through HandlerExecutor.
        hotspotManager.registerSoftApCallback(new HandlerExecutor(new Handler(Looper.getMainLooper())));
    }

    public synchronized void closeHotSpot(){
        Logger.info(TAG,"closeHotSpot...");
        hotspotManager.closeHotspot();
    }

    public void openHotSpot(final String name, final String password){
        // The password is masked in the log, and a null password is logged as null.
        Logger.info(TAG,"openHotSpot, name = " + name + ", password = " + (password == null ? null : "***"));
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                // A running hotspot is closed first. The one-second pause separates the close from
                // the new open, and an interrupt is only logged, so the open still goes ahead.
                if(isHotSpotEnable()){
                    hotspotManager.closeHotspot();
                }
                try{
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    Logger.info(TAG, " openHotSpot error " + e);
                }
                // 180 * 1000 is 180000 ms, three minutes, passed as the shutdown timeout.
                hotspotManager.openHotspotByShutDownTimeOut(name, password, 180 * 1000);
            }
        }).subscribeOn(Schedulers.io())
              .subscribe(RxUtils.emptyCompletedAction(),
              RxUtils.errorAction(TAG));
    }

    public boolean isHotSpotEnable() {
        return wifiManagerEx.isWifiApEnabled();
    }

    @Override
    public void onWifiAvailable(List<ScanResult> nearbyHotspotList) {

    }

    /**
     * Listeners are called in the order they were added, on whatever thread the manager uses to
     * deliver the event.
     */
    @Override
    public void onHotspotEnable(boolean enable) {
        Logger.info(TAG, "onHotspotEnable = " + enable);
        for(IHotSpotListener listener: hotSpotListenerList){
            listener.onHotspotEnable(enable);
        }
    }

    @Override
    public void onWifiEnable(boolean enable) {
        Logger.info(TAG, "onWifiEnable = " + enable);
        for(IHotSpotListener listener: hotSpotListenerList){
            listener.onWifiEnable(enable);
        }
    }

    /**
     * The count from the manager is logged and forwarded unchanged.
     */
    @Override
    public void onHotSpotConnectedChange(int i) {
        Logger.info(TAG, "onHotSpotConnectedChange, number = " + i);
        for(IHotSpotListener listener: hotSpotListenerList){
            listener.onHotSpotConnectedChange(i);
        }
    }

    @Override
    public void onConnectionChanged(NetworkInfo.State state, boolean noNetwork) {

    }

    /**
     * Duplicates are not checked, so a listener added twice receives each event twice;
     * removeListener drops only the first match.
     */
    public void addListener(IHotSpotListener listener){
        hotSpotListenerList.add(listener);
    }

    public void removeListener(IHotSpotListener listener){
        hotSpotListenerList.remove(listener);
    }

    /**
     * Executor that posts each runnable to a Handler, so tasks run on that Handler's looper thread
     * in the order they were posted.
     */
    public static class HandlerExecutor implements Executor {
        private final Handler handler;

        public HandlerExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
