/*
 * Measures battery drain while the screen is off and reports it as a behavior event. A receiver
 * registered once by init routes screen-on, screen-off and a shutdown-type broadcast. Screen-off
 * stores the start level and time in static fields, and screen-on or a low-power shutdown reports
 * the span and clears them. Being plugged in, whether seen at screen-off or through onRawChanged,
 * clears the start fields so the span is dropped. Shutdown broadcasts also send a separate event
 * when the current mode is power save.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.BatteryHelper;

import java.util.HashMap;

/**
 * 息屏期间耗电排查
 */
public class OffScreenPowerCostUtil implements BatteryHelper.BatteryChangedCallback {

    private static final String TAG = "OffScreenPowerCostUtil";

    /**
     * Created on the first registration and kept afterwards; the initialized flag keeps it from
     * being registered twice.
     */
    private static BroadcastReceiver screenReceiver;

    // 自定义动作，用于标识关机类型 NO_POWER-低电关机，HAND_SHUT_DOWN-手动关机
    private static final String ACTION_SHUTDOWN_TYPE = "com.brirevan.i11.shutdown.type";
    private static final String EXTRA_SHUTDOWN_TYPE = "shutdown_type";
    private static final String SHUTDOWN_NO_POWER = "NO_POWER";
    private static final String SHUTDOWN_HAND = "HAND_SHUT_DOWN";

    private static final String EVENT_OFF_SCREEN_POWER_COST = "offScreenPowerCost";
    // 预留电量下自动关机埋点
    private static final String EVENT_AUTO_SHUTDOWN = "power_protect_automatic_shutdown_time";
    // 预留电量下手动关机埋点
    private static final String EVENT_MANUAL_SHUTDOWN = "power_protect_manual_shutdown_time";

    /**
     * Set only by init, and it stays true for the process, so later init calls return early.
     */
    private static boolean initialized;
    /**
     * startTime and startBattery together hold the pending screen-off span; 0 in either means
     * there is nothing to report, which is the state after any reset.
     */
    private static long startTime;
    private static int startBattery;
    private static boolean pluggedIn;
    /**
     * Set on the first low-power shutdown broadcast and never cleared, so at most one such report
     * is sent per process.
     */
    private static boolean shutdownRecorded;

    public static void init(Context context){
        if (initialized) {
            Logger.warning(TAG, "has Inited , return !");
            return;
        }
        // The application context is used so the registration is not tied to the caller's
        // lifetime.
        initialized = registerReceiver(context.getApplicationContext());
        Logger.debug(TAG, "init = " + initialized);
    }

    private static boolean registerReceiver(Context context) {
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatchBroadcast(context, intent);
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ACTION_SHUTDOWN_TYPE);
        context.registerReceiver(screenReceiver, intentFilter);
        return true;
    }

    private static void dispatchBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "接到广播 = " + action);
        if (action == null) {
            Logger.warning(TAG, "action = null , return !");
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                onScreenOn(context);
                break;
            case Intent.ACTION_SCREEN_OFF:
                onScreenOff(context);
                break;
            case ACTION_SHUTDOWN_TYPE:
                onShutdownType(context, intent);
                break;
            default:
                break;
        }
    }

    private static void onScreenOff(Context context) {
        // A screen-off while charging discards any pending span instead of starting one.
        if (pluggedIn) {
            Logger.warning(TAG, "息屏时 插电, 丢弃本次埋点, return !");
            resetTempFields("pluggedInBeforeScreenOff");
            return;
        }
        // A second screen-off with no screen-on in between overwrites the earlier start values.
        startBattery = BatteryHelper.getInstance(context).getBatteryLevel();
        startTime = System.currentTimeMillis();
        Logger.debug(TAG, "缓存数据 startBattery = " + startBattery + " , startTime = " + startTime);
    }

    private static void onScreenOn(Context context) {
        // endScene 0 marks an end caused by the screen turning on; the low-power shutdown path
        // passes 1.
        trackEnd(context, 0);
    }

    private static void onShutdownType(Context context, Intent intent) {
        String value = intent.getStringExtra(EXTRA_SHUTDOWN_TYPE);
        Logger.debug(TAG, "接到 准备关机 的广播 , value = " + value);
        // 低电关机 仅记录一次
        if (SHUTDOWN_NO_POWER.equals(value)) {
            if (shutdownRecorded) {
                Logger.warning(TAG, "whenShutDown 本次 低电关机 已记录 , return !");
                return;
            } else {
                shutdownRecorded = true;
            }
            // Reports the span with endScene 1 before the power-save check, and only on the first
            // NO_POWER broadcast.
            trackEnd(context, 1);

            // 预留电量下自动关机埋点
            Mode currentMode = ModeManager.getInstance().getCurrentMode();
            if (currentMode == Mode.POWER_SAVE) {
                Logger.debug(TAG, "预留电量下自动关机埋点");
                HashMap<String, String> map = new HashMap<>();
                map.put("automatic_shutdown_time", "" + System.currentTimeMillis());
                BehaviorUtil.reportEvent(context, EVENT_AUTO_SHUTDOWN, map);
            }
        }
        // 手动关机
        if (SHUTDOWN_HAND.equals(value)) {
            // A manual shutdown sends only the power-save event; the pending span is left
            // unreported.
            Mode currentMode = ModeManager.getInstance().getCurrentMode();
            if (currentMode == Mode.POWER_SAVE) {
                Logger.debug(TAG, "预留电量下手动关机埋点");
                HashMap<String, String> map = new HashMap<>();
                map.put("manual_shutdown_time", "" + System.currentTimeMillis());
                BehaviorUtil.reportEvent(context, EVENT_MANUAL_SHUTDOWN, map);
            }
        }
    }

    private static void trackEnd(Context context, int endScene) {
        // Guards against a missing or cleared start. A battery level of 0 read at screen-off also
        // counts as missing, so that span is skipped.
        if (startTime == 0 || startBattery == 0) {
            Logger.warning(TAG, "startBattery = 0 , return !");
            return;
        }
        // Values are copied before the reset so that a later screen-on or shutdown broadcast finds
        // the fields cleared and does not report the same span twice. Example: screen off at 80%
        // and on at 78% gives startBattery 80, endBattery 78, endScene 0.
        long st = startTime;
        int sb = startBattery;
        long et = System.currentTimeMillis();
        int eb = BatteryHelper.getInstance(context).getBatteryLevel();
        resetTempFields("burryEnd");

        Logger.debug(TAG, "埋点 endScene = " + endScene + " , time [ " + st + " - " + et + " ] , [ " + sb + " - " + eb + " ] ");
        HashMap<String, String> map = new HashMap<>();
        map.put("startTime", "" + st);
        map.put("startBattery", "" + sb);
        map.put("endTime", "" + et);
        map.put("endBattery", "" + eb);
        map.put("endScene", "" + endScene);
        BehaviorUtil.reportEvent(context, EVENT_OFF_SCREEN_POWER_COST, map);
    }

    public static void setPluggedIn(boolean pluggedIn) {
        OffScreenPowerCostUtil.pluggedIn = pluggedIn;
        // Only plugging in clears the span. Unplugging just records the state, so the next
        // screen-off starts a fresh measurement.
        if (pluggedIn) {
            resetTempFields("pluggedIn !");
        }
    }

    private static void resetTempFields(String tag) {
        startTime = 0;
        startBattery = 0;
        Logger.debug(TAG, "resetTempFields --- " + tag);
    }

    @Override
    public void onRawChanged(int level, int scale, int status, int type, boolean isConnected, boolean everBattery, boolean pluggedIn, boolean normal, boolean fastCharge) {
        setPluggedIn(isConnected);
    }
    @Override
    public void onBatteryChanged(int level, boolean charging, boolean chargeFull, boolean chargeError, boolean highTemperature) {}
    @Override
    public void onQuickCharge(boolean chargeStatus) {}
    @Override
    public void onPluggedInStatusChanged(boolean pluggedIn) {}
}
