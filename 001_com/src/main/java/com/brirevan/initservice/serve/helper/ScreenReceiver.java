/*
 * Tracks screen on/off and a custom unlock broadcast and passes each event on to the registered
 * listeners. A single shared instance comes from getInstance. Its broadcast receiver is registered
 * when the first listener is added and unregistered when the last one is removed. On screen on, a
 * WiFi scan request to a settings service is posted to run 2 seconds later, and a screen off
 * before then cancels it.
 */
package com.brirevan.initservice.serve.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ServiceStarter;
import com.brirevan.ultraframework.os.PowerManagerEx;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class ScreenReceiver extends BroadcastReceiver implements IScreenDataService {
    private static final String TAG = "ScreenReceiver";
    /**
     * Holds the shared instance, created lazily and without locking through compareAndSet in
     * getInstance.
     */
    private static final AtomicReference<ScreenReceiver> INSTANCE = new AtomicReference<>();
    private static final String ACTION_UNLOCK = "com.brirevan.i3launcher.action.UNLOCK";
    private static final String EXTRA_UNLOCK_SHOW = "com.brirevan.i3launcher.extra.UNLOCK_SHOW";
    private Context context;
    /**
     * Copy-on-write lets onReceive iterate while other threads add or remove listeners.
     */
    private CopyOnWriteArrayList<IScreenListener> screenListeners;
    private PowerManagerEx powerManagerEx;
    /**
     * Guards unregisterReceiver, because Android throws when a receiver that is not registered is
     * unregistered.
     */
    private boolean isRegistered;
    // 亮屏后扫描WiFi的请求类型
    private static final int REQUEST_SCREEN_ON_SCAN_WIFI = 12;

    /**
     * If two threads race, only one compareAndSet succeeds. The loser drops its new instance and
     * returns the winner's on the next pass.
     */
    public static ScreenReceiver getInstance(Context context) {
        for (; ; ) {
            ScreenReceiver instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            ScreenReceiver screenReceiver = new ScreenReceiver(context);
            if (INSTANCE.compareAndSet(null, screenReceiver)) {
                return screenReceiver;
            }
        }
    }

    public ScreenReceiver(Context context) {
        // The application context keeps this long-lived singleton from holding a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
        screenListeners = new CopyOnWriteArrayList<>();
        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        powerManagerEx = new PowerManagerEx(powerManager);
    }

    @Override
    public boolean isScreenOn() {
        return powerManagerEx.isScreenOn();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_UNLOCK);
        // High priority so this receiver runs early among ordered receivers of these actions.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(this, filter);
        isRegistered = true;
    }

    private void unregisterReceiver() {
        if (isRegistered) {
            isRegistered = false;
            context.unregisterReceiver(this);
        }
    }

    /**
     * Duplicates are ignored. Registration happens only when the count goes from 0 to 1, so later
     * listeners reuse the same registration.
     */
    public void setScreenListener(IScreenListener screenlistener) {
        if (screenListeners.contains(screenlistener)) {
            return;
        }
        screenListeners.add(screenlistener);
        Logger.debug(TAG, "setScreenListener size " + screenListeners.size());
        if (screenListeners.size() == 1) {
            registerReceiver();
        }
    }

    /**
     * Removing an unknown listener from an empty list still calls unregisterReceiver, which
     * isRegistered turns into a no-op.
     */
    public void removeScreenListener(IScreenListener screenlistener) {
        screenListeners.remove(screenlistener);
        Logger.debug(TAG, "removeScreenListener size " + screenListeners.size());
        if (screenListeners.isEmpty()) {
            unregisterReceiver();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive:action=" + action);
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                // ScreenHelper is told before the listeners, so its state is current when they are
                // called.
                ScreenHelper.getInstance(context).screenOn();
                CollectionUtils2.forEachNonNull(screenListeners, IScreenListener::screenOn);
                // 延迟启动扫描wifi任务
                HandlerUtil.postInBackgroundDelayed(dealWifiRunnable, 2000L);
                BehaviorUtil.onScreenOn();
                break;

            case Intent.ACTION_SCREEN_OFF:
                // Cancels a scan still pending from a recent screen on, so turning the screen off
                // within 2 seconds suppresses it.
                HandlerUtil.removeBackgroundCallbacks(dealWifiRunnable);
                CollectionUtils2.forEachNonNull(screenListeners, IScreenListener::screenOff);
                BehaviorUtil.onScreenOff();
                break;

            case ACTION_UNLOCK:
                // A true extra maps to lockOn. A false or missing extra maps to lockOff.
                boolean showYea = intent.getBooleanExtra(EXTRA_UNLOCK_SHOW, false);
                CollectionUtils2.forEachNonNull(screenListeners, showYea ? IScreenListener::lockOn : IScreenListener::lockOff);
                break;
        }
    }

    // 扫描wifi的任务
    private Runnable dealWifiRunnable = () -> {
        Logger.debug(TAG, "dealWifiRunnable:");
        // Setting the package makes the service intent explicit. request_type carries 12, the
        // screen-on scan request.
        Intent localIntent = new Intent("com.brirevan.setting.action.WiFiService");
        localIntent.setPackage("com.brirevan.setting");
        localIntent.putExtra("request_type", REQUEST_SCREEN_ON_SCAN_WIFI);
        ServiceStarter.startServiceSafely(context, localIntent);
    };
}
