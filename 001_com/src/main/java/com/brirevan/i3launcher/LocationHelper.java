/*
 * Merges three location sources into one on/off signal for listeners: the platform GPS switch,
 * network positioning broadcasts, and a separate MCU GPS state broadcast. A receiver is registered
 * when the first listener is added and removed when the last one leaves; each broadcast updates
 * one of three flags, and notifyListeners reports true when any flag is set. Where
 * DeviceInfo6.needsGpsDelay() holds, switching off is applied after 5 seconds, and network
 * positioning reads as on only for a short window after each broadcast.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.brirevan.i3launcher.HelperContracts.LocationHelperApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Subscription;

/**
 * GPS统一管理，gps状态变化接收，网络定位状态变化接收
 */
class LocationHelper implements LocationHelperApi {
    private static final String TAG = "LocationHelper";
    private static final String ACTION_NETWORK_LOC_STATE_CHANGE = "com.brirevan.location.NETWORK_LOC_STATE_CHANGE";
    private static final String ACTION_MCU_GPS_STATE_CHANGE = "com.brirevan.location.MCU_GPS_STATE_CHANGE";
    private static final String EXTRA_SHOW_STATE = "show_state";
    private static final String ACTION_NETWORK_POSITIONING = "android.network.positioning";
    private static final String EXTRA_METHOD_NAME = "methodName";

    private Context appContext;
    private LocationManager locationManager;

    /**
     * Guarded by this object's lock in addListener, removeListener and notifyListeners; a listener
     * added twice is stored twice and called twice.
     */
    private List<LocationStateListener> locationStateListeners;

    private boolean primaryGpsState = false; // 原生的gps开关 true 开  false 关
    private boolean networkLocState = false; // 网络定位状态 true 开  false 关
    private boolean mcuGpsState = false; // mcugps状态 true 开  false 关

    /**
     * Pending delayed tasks, one per flag; each is handed to unsubscribeQuietly before a new
     * change for that flag is handled.
     */
    private Subscription primaryGpsTimer;
    private Subscription mcuGpsTimer;
    private Subscription networkLocTimer;

    /**
     * Clears the network flag once the delay scheduled in onNetworkLocStateChanged elapses, then
     * reports the merged state.
     */
    private Runnable networkLocTimeoutTask = new Runnable() {
        @Override
        public void run() {
            networkLocState = false;
            Logger.debug(TAG, "mNetworkLocSRunnable: false");
            notifyListeners();
        }
    };

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Logger.debug(TAG, "locationReceiver action = " + intentAction);
            if (LocationManager.MODE_CHANGED_ACTION.equals(intentAction)) {
                onModeChanged();
            } else if ("android.location.GPS_ENABLED_CHANGE".equals(intentAction)) {
                onGpsEnabledChanged(intent);
            } else if (ACTION_NETWORK_LOC_STATE_CHANGE.equals(intentAction)) {
                onNetworkLocStateChanged(true);
            } else if (ACTION_MCU_GPS_STATE_CHANGE.equals(intentAction)) {
                onMcuGpsStateChanged(intent);
            } else if (ACTION_NETWORK_POSITIONING.equals(intentAction)) {
                Logger.debug(TAG, "locationReceiver methodName = " + intent.getStringExtra(EXTRA_METHOD_NAME));
                onNetworkLocStateChanged(true);
            }
        }
    };

    /**
     * Built only through create; each call makes an independent helper with its own receiver and
     * flags.
     */
    private LocationHelper(Context context) {
        appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(
                Context.LOCATION_SERVICE);
        locationStateListeners = new ArrayList<>();
    }

    public static LocationHelperApi create(Context context) {
        return new LocationHelper(context);
    }

    @Override
    public synchronized void addListener(LocationStateListener listener) {
        locationStateListeners.add(listener);
        // Registration follows the count: the receiver is added when the list goes from empty to
        // one entry and removed when it is empty again, so add and remove calls must pair up.
        if (locationStateListeners.size() == 1) {
            registerReceiver();
        }
    }

    @Override
    public synchronized void removeListener(LocationStateListener listener) {
        locationStateListeners.remove(listener);
        if (locationStateListeners.size() == 0) {
            unregisterReceiver();
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        intentFilter.addAction("android.location.GPS_ENABLED_CHANGE");
        intentFilter.addAction(ACTION_NETWORK_LOC_STATE_CHANGE);
        intentFilter.addAction(ACTION_MCU_GPS_STATE_CHANGE);
        intentFilter.addAction(ACTION_NETWORK_POSITIONING);
        appContext.registerReceiver(locationReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        appContext.unregisterReceiver(locationReceiver);
    }

    /**
     * gps开关变化
     */
    private void onModeChanged() {
        boolean isGpsEnabled = isGpsProviderEnabled();
        Logger.debug(TAG, "modeChanged isGpsEnabled = " + isGpsEnabled);
        // Only the off transition is taken from a mode change; switching on is reported through
        // the enabled extra of GPS_ENABLED_CHANGE.
        if (!isGpsEnabled){
            onPrimaryGpsStateChanged(false);
        }
    }

    private void onGpsEnabledChanged(Intent intent) {
        // A missing extra reads as false, i.e. GPS off.
        boolean isUsed = intent.getBooleanExtra("enabled", false);
        Logger.debug(TAG, "gpsEnabledChanged isUsed = " + isUsed);
        onPrimaryGpsStateChanged(isUsed);
    }

    /**
     * 本地GPS开关变化
     *
     * @param enabled 本地gps是否开启
     */
    private void onPrimaryGpsStateChanged(boolean enabled) {
        RxUtils.unsubscribeQuietly(primaryGpsTimer);
        // Without the delay, the new value is applied at once; with it, an off event only
        // schedules applyDelayedPrimaryGpsState 5 seconds later, and the flag keeps its current
        // value until then.
        if (DeviceInfo6.needsGpsDelay() && !enabled) {
            primaryGpsTimer = RxUtils.createDelayedInBackground(5L, TimeUnit.SECONDS, () -> applyDelayedPrimaryGpsState())
                    .subscribe(RxUtils.logNext("LocationHelper primaryGpsStateChanged"), RxUtils.logError("LocationHelper primaryGpsStateChanged"));
            Logger.debug(TAG, "delay primaryGpsStateChanged mNativeGpsState: false");
        } else {
            primaryGpsState = enabled;
            Logger.debug(TAG, "primaryGpsStateChanged mNativeGpsState: " + primaryGpsState);
            notifyListeners();
        }
    }

    private void applyDelayedPrimaryGpsState() {
        primaryGpsState = false;
        Logger.debug(TAG, "on delay primaryGpsStateChanged mNativeGpsState: false");
        notifyListeners();
    }

    /**
     * 网络定位状态变化
     *
     * @param enabled 网络定位是否开启
     */
    private void onNetworkLocStateChanged(boolean enabled) {
        networkLocState = enabled;
        Logger.debug(TAG, "networkLocStateChange mNetworkLocState: " + networkLocState);
        notifyListeners();

        RxUtils.unsubscribeQuietly(networkLocTimer);
        // The flag is set and reported at once, and the timeout task then clears it after 5
        // seconds on delayed devices or 1 second otherwise, so the network source reads as on only
        // shortly after a broadcast.
        networkLocTimer = RxUtils.createDelayedInBackground(DeviceInfo6.needsGpsDelay() ? 5L : 1L, TimeUnit.SECONDS, networkLocTimeoutTask)
                .subscribe(RxUtils.logNext("LocationHelper networkLocStateChange"), RxUtils.logError("LocationHelper networkLocStateChange"));
    }

    /**
     * mcugps开关变化
     */
    private void onMcuGpsStateChanged(Intent intent) {
        // show_state reads as false when absent; the delay rule matches the primary GPS path.
        boolean enabled = intent.getBooleanExtra(EXTRA_SHOW_STATE, false);
        RxUtils.unsubscribeQuietly(mcuGpsTimer);
        if (DeviceInfo6.needsGpsDelay() && !enabled) {
            mcuGpsTimer = RxUtils.createDelayedInBackground(5L, TimeUnit.SECONDS, () -> applyDelayedMcuGpsState())
                    .subscribe(RxUtils.logNext("LocationHelper primaryGpsStateChanged"), RxUtils.logError("LocationHelper primaryGpsStateChanged"));
            Logger.debug(TAG, "delay mcuGpsStateChanged mMcuGpsState: false");
        } else {
            mcuGpsState = enabled;
            Logger.debug(TAG, "mcuGpsStateChanged mMcuGpsState: " + mcuGpsState);
            notifyListeners();
        }


    }

    private void applyDelayedMcuGpsState() {
        mcuGpsState = false;
        Logger.debug(TAG, "on delay mcuGpsStateChanged mMcuGpsState: false");
        notifyListeners();
    }

    /**
     * 原生GPS、网络定位、mcugps任一开启即通知为开启
     */
    private synchronized void notifyListeners() {
        // Example: GPS off, MCU off and network on gives true; listeners get the merged value each
        // time any flag is reported, even if it is unchanged, and the callbacks run while this
        // lock is held.
        boolean isEnable = primaryGpsState || networkLocState || mcuGpsState;
        for (LocationStateListener listener : locationStateListeners) {
            if (null != listener) {
                listener.onLocationStateChanged(isEnable);
            }
        }
    }

    private boolean isGpsProviderEnabled() {
        // Queried only on mode changes, to detect the GPS provider being switched off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
