/*
 * Singleton that switches the smart power-save state on and off. Each change runs on the main
 * thread through updateSpsStatus. Turning it on requires the feature switch to be on, long battery
 * life to be off, the user to be inactive, the watch to be unplugged and no music to be playing.
 * Turning it off skips these checks. An applied change writes a system property, updates IMWatch
 * with the whitelist codes, notifies SpsFuncManager and the provider, sends a broadcast, and then
 * calls the listeners on a background thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.provider.watch.ProviderNotifyServe;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * description:负责启动校验条件并改变智能续航开启状态
 */

public class SpsStatusManager {

    private static final String TAG = "SpsStatusManager";
    //是否开启智能续航
    public static final String SPS_STATUS_PROPERTY = "persist.sys.sps.status";
    /**
     * Keeps the application context, because the singleton outlives any caller's context.
     */
    private final Context context;

    private boolean userActive;
    private boolean featureEnabled;
    //原生开关状态，非总开关。
    private boolean spsStatus;

    /**
     * The copy-on-write list lets the background notifier iterate while listeners are being
     * registered or removed.
     */
    private List<SpsStatusChangeListener> listeners;
    /**
     * Passed unchanged to IMWatch.setLongBatteryLifeEnable each time a status change is applied.
     */
    private ArrayList<Integer> whitelistCodes;

    private SpsStatusManager(Context context) {
        this.context = context.getApplicationContext();
        listeners = new CopyOnWriteArrayList<>();
        whitelistCodes = new ArrayList<>();
        whitelistCodes.add(2);
        whitelistCodes.add(551);
        whitelistCodes.add(11004);
        whitelistCodes.add(543);
        whitelistCodes.add(551);
        whitelistCodes.add(11003);
        whitelistCodes.add(11001);
        whitelistCodes.add(11002);
        whitelistCodes.add(39000011);
        whitelistCodes.add(39000012);
        whitelistCodes.add(5);
        whitelistCodes.add(20);
        whitelistCodes.add(30);
        whitelistCodes.add(35);
        whitelistCodes.add(40);
        whitelistCodes.add(60);
        whitelistCodes.add(92);
        whitelistCodes.add(104);
        whitelistCodes.add(24003);
        whitelistCodes.add(24503);
        whitelistCodes.add(24006);
        whitelistCodes.add(24007);
        whitelistCodes.add(29001);
        whitelistCodes.add(29009);
        whitelistCodes.add(29012);
        whitelistCodes.add(29013);
        whitelistCodes.add(11006);
        whitelistCodes.add(11007);
        whitelistCodes.add(470);
        whitelistCodes.add(471);
        whitelistCodes.add(473);
        whitelistCodes.add(474);
        whitelistCodes.add(476);
        whitelistCodes.add(477);
        whitelistCodes.add(478);
        whitelistCodes.add(553);
        whitelistCodes.add(479);
        whitelistCodes.add(470);
        whitelistCodes.add(473);
        whitelistCodes.add(43000);
        whitelistCodes.add(43001);
    }

    public void setUserActive(boolean userActive) {
        this.userActive = userActive;
    }

    public boolean isUserActive() {
        return userActive;
    }

    public void registerSpsStatusChangeListener(SpsStatusChangeListener l) {
        if (listeners == null) return;
        // Duplicates are rejected, so a listener registered twice is still called once per change.
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void unregisterSpsStatusChangeListener(SpsStatusChangeListener l) {
        if (listeners == null) return;
        listeners.remove(l);
    }

    void onFeatureSwitched(boolean isOpen) {
        // Only stored here. A later request to turn the status on checks this flag on the main
        // thread.
        featureEnabled = isOpen;
        //若关闭总开关，则关闭智能续航sp开关
        if (!isOpen && spsStatus) {
            requestSpsStatus(false);
        }
    }

    public void forceDisableSps() {
        // forceUpdate skips the equality shortcut, so every side effect of turning off runs again
        // even when the status is already off.
        updateSpsStatus(false, true);
    }

    public void disableSps() {
        requestSpsStatus(false);
    }

    void requestSpsStatus(boolean on) {
        updateSpsStatus(on, false);
    }

    void updateSpsStatus(final boolean newStatus, boolean forceUpdate) {
        Logger.info(TAG, "updateSpsStatus --> currentStatus:" + spsStatus + ", newStatus : " + newStatus);
        // The comparison uses the status already applied. A request still pending on the main
        // thread is not seen, so two quick identical requests can both be posted.
        if (newStatus == spsStatus && !forceUpdate) return;

        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                //长续航是否已开启
                boolean newStatusCheck = WatchDataBase.getLongBatteryLifeStatus(context);
                // Only turning on is gated. Turning off always reaches the property write.
                if (newStatus) {
                    if (!featureEnabled) {
                        Logger.info(TAG, "updateSpsStatus --> 功能未启用");
                        return;
                    } else if (newStatusCheck) {
                        Logger.info(TAG, "updateSpsStatus --> 长续航已开启，智能续航不可开启");
                        return;
                    } else if (userActive) {
                        Logger.info(TAG, "updateSpsStatus --> 用户正在活动，智能续航不可开启");
                        return;
                    } else if (com.brirevan.common.WatchDataBase.getWatchIsPluggedIn(context)) {
                        Logger.info(TAG, "updateSpsStatus --> 用户正在充电，智能续航不可开启");
                        return;
                    } else {
                        if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
                            Logger.info(TAG, "updateSpsStatus --> 用户正在听音乐，智能续航不可开启");
                            return;
                        }
                    }
                }

                // The property is written before the field, so both agree by the time the
                // notifications below run.
                SystemProperties.setBoolean(SPS_STATUS_PROPERTY, newStatus);
                spsStatus = newStatus;

                Logger.info(TAG, "智能续航状态更新: " + spsStatus);

                // When long battery life is on, IMWatch is left untouched, but the property,
                // SpsFuncManager, provider, broadcast and listeners are still updated.
                if (!newStatusCheck) {
                    IMWatch.getInstance(context).setLongBatteryLifeEnable(context, spsStatus, whitelistCodes);
                } else {
                    Logger.info(TAG, "updateSpsStatus --> :长续航模式已开启，不更新智能续航im");
                }

                SpsFuncManager.getInstance(context).setSpsStatus(spsStatus);
                ProviderNotifyServe.dealOnSpsStatusChangeNotify(spsStatus);

                Intent sendIntent = new Intent("com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS");
                sendIntent.putExtra("SPS_STATUS", spsStatus);
                context.sendBroadcast(sendIntent);

                final boolean notifiedStatus = spsStatus;
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Delivers the status captured when this update was applied.
                        for (SpsStatusChangeListener l : listeners) {
                            l.onSpsStatusChanged(notifiedStatus);
                        }
                    }
                });
            }
        });
    }

    /**
     * 是否处于智能续航中
     */
    public boolean isSpsOn() {
        return spsStatus;
    }

    private static final AtomicReference<SpsStatusManager> INSTANCE = new AtomicReference<>();

    /**
     * The context from the first call is the one kept; contexts passed in later calls are ignored.
     * Because the method is synchronized, compareAndSet succeeds on its first try here.
     */
    public static synchronized SpsStatusManager getInstance(Context context) {
        while (true) {
            SpsStatusManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new SpsStatusManager(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public interface SpsStatusChangeListener {
        /**
         * Called on a background thread, never on the main thread.
         */
        void onSpsStatusChanged(boolean spsStatus);
    }

}
