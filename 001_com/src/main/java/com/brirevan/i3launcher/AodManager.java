/*
 * Process-wide singleton that connects the launcher to an AodViewController. init must run first:
 * it keeps the application context, builds the controller and registers an XtcAodReceiver for two
 * broadcast actions. Until then every public instance method finds a null controller and does
 * nothing. refreshAodViewByHall combines the in-call state, two system properties and a camera
 * function switch to decide whether the controller should defer closing on low battery.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.IntentFilter;

import com.brirevan.keyguard.aod.XtcAodReceiver;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.atomic.AtomicReference;

public class AodManager {
    private static final String TAG = "XtcAodManager";

    private Context context;
    private AodViewController aodViewController;
    /**
     * Holds the lazily created singleton, so getInstance can publish one instance without a lock.
     */
    private static final AtomicReference<AodManager> INSTANCE = new AtomicReference<>();


    private static final int INVALID_VALUE = -1;
    private static final String HALL_FUN_PROP = "persist.sys.hall.fun";
    private static final String AUTO_CALL_PROP = "persist.sys.phone.auto_call";
    /**
     * Fallback when the hall property is absent, so only an explicit -1 counts as not set.
     */
    int defaultHallFunValue = 1;
    private static String CAMERA_ACTIVITY = "com.brirevan.camera.CameraActivity";


    private AodManager() {
    }

    /**
     * Each racing thread builds a candidate, but only the first compareAndSet from null wins; the
     * others loop, read the winner and drop their own object, so every caller gets the same
     * instance.
     */
    public static AodManager getInstance() {
        AodManager instance;
        while (true) {
            instance = INSTANCE.get();
            if (instance != null) {
                break;
            }
            instance = new AodManager();

            if (INSTANCE.compareAndSet(null, instance)) {
                break;
            }
        }
        return instance;
    }

    /**
     * Each call replaces the controller and registers one more receiver. The stored field is the
     * application context, while the controller gets the context passed in.
     */
    public void init(Context mContext, UnlockViewController mUnlockView){
        Logger.info(TAG, "init...");
        context = mContext.getApplicationContext();
        aodViewController = new AodViewController(mContext,mUnlockView);
        registerAodReceiver();
    }

    private void registerAodReceiver() {
        Logger.info(TAG, "registerAodReceiver...");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CLOSE_A0D_DISPLAY_ALARM");
        intentFilter.addAction("ACTION_LOOP_MOVE_5_PIXEL_IN_AOD");
        XtcAodReceiver aodReceiver = new XtcAodReceiver();
        context.registerReceiver(aodReceiver, intentFilter);
    }

    public void pauseAodView() {
        if (aodViewController != null) {
            aodViewController.closeAodViewDisplay();
        }
    }

    public void resumeAodView() {
        if (aodViewController != null) {
            aodViewController.handlePowerKey();
        }
    }

    public void destroyAodView() {
        if (aodViewController != null) {
            aodViewController.temporarilyCloseAodViewDisplay();
        }
    }

    public void setAodViewState(int aodState) {
        if (aodViewController != null) {
            aodViewController.startMovePixel(aodState);
        }
    }

    public void refreshAodViewByHall(String state) {
        Logger.info(TAG, "refreshAodViewByHall state = " + state);
        if (aodViewController == null) {
            Logger.info(TAG, "aodViewController is null...");
            return;
        }
        aodViewController.updateBatteryLow(state);
        boolean hasSettingHallFun = false;
        int hallFun = SystemPropertyHelper.getInt(HALL_FUN_PROP, defaultHallFunValue);
        if (hallFun != INVALID_VALUE) {
            hasSettingHallFun = true;
        }
        boolean cameraEnable = SystemProperties.getBoolean(AUTO_CALL_PROP, true);
        boolean isOpenCameraPhotoFun = isCameraPictureFunOpen(context);
        Logger.info(TAG, "refreshAodViewByHall, hasSetting = " + hasSettingHallFun + ", hasAutoAnswerCall = "+ cameraEnable +
                ", camera funSwitch = "+isOpenCameraPhotoFun);
        // Example: not in a call, hall property unset (falls back to 1, so hasSettingHallFun is
        // true) and camera switch open gives true. With the property set to -1 the same case gives
        // false, unless a call is active and the auto-call property is true.
        boolean refreshState = (aodViewController.isInCall() && cameraEnable) || (isOpenCameraPhotoFun && hasSettingHallFun);

        if (refreshState) {
            aodViewController.deferCloseOnLowBattery();
        }
    }

    public static boolean isCameraPictureFunOpen(Context mContext) {
        boolean cameraOpen = FunctionSwitchHelper.isSwitchOpen(mContext, CAMERA_ACTIVITY,true);
        Logger.debug(TAG, "camera picture fun switch open = " + cameraOpen);
        return cameraOpen;
    }
}
