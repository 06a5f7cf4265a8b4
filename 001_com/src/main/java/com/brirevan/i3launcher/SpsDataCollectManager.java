/*
 * Tracks screen and charging state from system broadcasts and feeds usage data into
 * SpsDataService. init reads the starting screen and plug state, stores the services and registers
 * one receiver for screen on/off, battery changes and shutdown. onDestroy unregisters that
 * receiver. Each broadcast accepted by switchChecker.refreshStatus() updates the flags, records
 * plug-in or battery-start events and hands finished "screen on, unplugged" spans to addLightTime.
 * init must run before broadcasts or touches are handled, since the receiver uses switchChecker
 * and dataService.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.brirevan.initservice.serve.helper.BatteryHelper;

/**
 * 采集亮屏时间，触摸次数，使用互动次数以及充电状态信息
 *
 */
public class SpsDataCollectManager {

    private final static String TAG = "SpsDataCollectManager";

    /**
     * Application context taken from the first caller, so the singleton holds no reference to the
     * context it was given.
     */
    private Context appContext;

    /**
     * Last known screen and charge state; together these two flags decide the light type.
     */
    private boolean screenOn;
    private boolean pluggedIn;
    /**
     * 0:未确定,1:亮屏且未充电,2:其他
     */
    private int currentLightType = 0;
    /** 上一次白屏时的时间戳 */
    private long lastLightTimestamp;
    /**
     * Guards registration so init and onDestroy each register or unregister the receiver at most
     * once.
     */
    private boolean receiverRegistered;
    private SpsDataService dataService;
    private SpsFuncManager switchChecker;
    private static SpsDataCollectManager sInstance;

    /**
     * Lazily creates the single shared instance. Only the context passed on the first call is
     * kept; contexts from later calls are ignored.
     */
    public static SpsDataCollectManager getInstance(Context context){
        if (sInstance == null){
            synchronized (SpsDataCollectManager.class){
                if (sInstance == null){
                    sInstance = new SpsDataCollectManager(context);
                }
            }
        }
        return sInstance;
    }

    private SpsDataCollectManager(Context context){
        appContext = context.getApplicationContext();
    }

    public void init(SpsDataService dataService, SpsFuncManager switchChecker) {
        Logger.info(TAG, "init...");
        // Reset to 0 so the updateLightType call below only records the starting type and time
        // and returns. It must not touch dataService, which is assigned after it.
        currentLightType = 0;
        PowerManager powerManager =
                (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        screenOn = powerManager.isScreenOn();
        pluggedIn = BatteryHelper.getInstance(appContext).isPluggedIn();
        updateLightType();
        this.switchChecker = switchChecker;
        this.dataService = dataService;
        // Passes on the starting screen state; every accepted broadcast later passes the updated
        // one the same way.
        this.dataService.setLongBatteryEnabled(screenOn);
        // Calling init again reassigns both services but does not register a second receiver.
        registerReceiver(appContext);
    }

    private void registerReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            context.registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Classifies the state as type 1 (screen on and unplugged) or type 2 (anything else). When the
     * state leaves type 1, the finished span goes to dataService. Example: the screen turns on
     * while unplugged at 10:00 and the phone is plugged in at 10:20. The type goes from 1 to 2 and
     * addLightTime(10:00, 10:20) is posted. Leaving type 2 only restarts the timestamp.
     */
    private void updateLightType() {
        int newLightType = (screenOn && !pluggedIn) ? 1 : 2;
        if (currentLightType == 0) {
            currentLightType = newLightType;
            lastLightTimestamp = System.currentTimeMillis();
            return;
        }
        if (currentLightType == newLightType) {
            return;
        }

        Logger.info(TAG,
                "currentLightType:" + currentLightType + ", newLightType : " + newLightType);

        if (currentLightType == 1) {
            long now = System.currentTimeMillis();
            long lastTimestamp = lastLightTimestamp;

            // The timestamp and type are updated before the handoff, so the next span starts at
            // now.
            lastLightTimestamp = now;
            currentLightType = newLightType;

            dataService.addLightTime(lastTimestamp, now);
        } else if (currentLightType == 2) {
            currentLightType = newLightType;
            lastLightTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Touches count only after init has set both collaborators, while refreshStatus() is true and
     * SpsStatusManager reports the user active.
     */
    public void onTouch() {
        if (switchChecker != null && dataService != null && switchChecker.refreshStatus()
                && SpsStatusManager.getInstance(appContext).isUserActive()) {
            dataService.recordTouch();
        }
    }

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // When refreshStatus() is false the broadcast is dropped entirely, flag updates
            // included.
            if (!switchChecker.refreshStatus()){
                return;
            }
            // Actions are mapped to codes 0 to 3 first. An unknown action stays -1, changes no
            // flag and still runs the two updates at the end.
            int action = -1;
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    action = 0;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    action = 1;
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    action = 2;
                    break;
                case Intent.ACTION_SHUTDOWN:
                    action = 3;
                    break;
                default:
                    break;
            }

            switch (action) {
                case 0:
                    screenOn = true;
                    break;
                case 1:
                    screenOn = false;
                    break;
                case 2:
                    // Only AC and USB count as plugged. A missing extra (-1) or any other plug
                    // type counts as unplugged.
                    int statusChange = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    pluggedIn =
                            statusChange == BatteryManager.BATTERY_PLUGGED_AC || statusChange == BatteryManager.BATTERY_PLUGGED_USB;
                    // Every battery-changed broadcast records either a plug-in or a battery start,
                    // not just changes in plug state.
                    if (pluggedIn) {
                        dataService.recordPlugIn();
                    } else {
                        dataService.recordBatteryStart();
                    }
                    break;
                case 3:
                    Logger.info(TAG, "ACTION_SHUTDOWN");
                    // Shutdown is treated as screen off, so updateLightType closes any open type-1
                    // span.
                    screenOn = false;
                    break;
                default:
                    break;
            }

            // Runs after the flags change for every accepted broadcast, so the light type reflects
            // the newest state.
            dataService.setLongBatteryEnabled(screenOn);
            updateLightType();
        }
    };

    /**
     * Only unregisters the receiver; the singleton and its services stay in place.
     */
    public void onDestroy() {
        Logger.info(TAG, "onDestroy...");
        if (receiverRegistered) {
            appContext.unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

}
