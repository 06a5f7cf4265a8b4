/*
 * Broadcasts watch state changes to content observers. Each method posts a Runnable through
 * RxUtils.runOnMain. The Runnable builds a URI from one of the WatchDataBase constants, appends
 * the new value as the "data" query parameter, and calls notifyChange on the application context's
 * ContentResolver. Nothing is stored here: the value travels only inside the URI, so listeners
 * must read it back from the query string. WatchDataBase.initWatchDataObserver registers its
 * shared observer on nine of the eleven base URIs notified here, with descendant matching on. The
 * isPowerSave and isSmartPowerSave URIs are the two it leaves out.
 */
package com.brirevan.initservice.provider.watch;

import android.content.Context;
import android.net.Uri;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.RxUtils;

/**
 * 相关状态变化通知
 */
public class ProviderNotifyServe {

    //手表离线状态
    public static void dealOnWatchLossChangeNotify(Context context, boolean isRun) {
        // The URI is built inside the posted Runnable rather than at call time, so the
        // notification goes out whenever RxUtils.runOnMain runs it. The captured isRun is still
        // the value passed to this call.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // buildUpon keeps the scheme, authority and path of the constant, so the path
                // stays .../state/isWatchLoss and only a query is added to it.
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_WATCH_ISWATCHLOSS_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(isRun));
                Uri uri = builder.build();
                // The notification goes through ContextHolder2's application context. A null
                // observer argument means no observer is treated as the origin of the change, so
                // every observer registered for the URI is told.
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    //班级模式状态
    public static void dealOnClassModeChangeNotify(Context context, boolean isClassMode) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the watch-loss method, on the isClassMode path; isClassMode
                // false gives ?data=false.
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_WATCH_ISCLASSMODE_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(isClassMode));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    //睡眠模式通知
    public static void dealOnSleepModeChangeNotify(Context context, boolean isSleepMode) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_WATCH_IS_SLEEPMODE_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(isSleepMode));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    /**
     * 省电状态通知
     */
    public static void dealOnPowerSavingChangeNotify(Context context, boolean isPowerSaving) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Power-saving changes go to the isPowerSave URI. initWatchDataObserver registers
                // no observer on that URI.
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_BATTERY_ISPOWERSAVE_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(isPowerSaving));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    //手表当前电池电量通知
    public static void dealOnWatchBatteryLevelChangeNotify(Context context, int newLevel) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_BATTERY_LEVEL_STATUS).buildUpon();
                // The int level becomes decimal text: newLevel 57 gives .../battery/Level?data=57,
                // and a reader has to parse it back into a number.
                builder.appendQueryParameter("data", String.valueOf(newLevel));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    //手表高温（温度通知）
    public static void dealOnHighTemperatureChangeNotify(Context context, boolean newHighTemperature) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_BATTERY_ISHIGHTEMPERATURE_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(newHighTemperature));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    /**
     * 充电/插电 状态通知
     */
    public static void dealOnChargOrPluggedChangeNotify(Context context, boolean newCharging, boolean newPluggedIn) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Charging is the only notification with two parameters. Both go on the isCharging
                // URI; nothing is sent to the isPluggedIn URI.
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_BATTERY_ISCHARGING_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(newCharging));
                // data1 carries the plugged-in flag. For example, charging true while unplugged
                // gives .../battery/isCharging?data=true&data1=false.
                builder.appendQueryParameter("data1", String.valueOf(newPluggedIn));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    /**
     * 水下状态
     */
    public static void dealOnInWaterChangeNotify(Context context, boolean inWater) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The in-water state is published under the state path, not the battery path, so
                // it reaches observers of the isInWaterWatch URI.
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_WATCH_IN_WATER_WATCH_CALLBACK_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(inWater));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    /**
     * 通知结果
     */
    public static void dealOnNotificationChangeNotify(Context context, boolean hasNotification) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_NOTIFICATION_STATUS).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(hasNotification));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    // 超长待机模式
    public static void dealOnLongBatteryLifeChangeNotify(Context context, boolean isLongBatteryLife) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The long-battery-life flag goes out on the battery path, the same URI
                // initWatchDataObserver registers for this mode.
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_BATTERY_IS_LONG_BATTERY_LIFE).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(isLongBatteryLife));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

    // SPS 状态
    public static void dealOnSpsStatusChangeNotify(boolean isSmartPowerSave) {
        // This method takes no Context. Like the others, it notifies through ContextHolder2's
        // application context.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(WatchDataBase.CONTENT_WATCH_IS_SMART_POWER_SAVE).buildUpon();
                builder.appendQueryParameter("data", String.valueOf(isSmartPowerSave));
                Uri uri = builder.build();
                ContextHolder2.getAppContext().getContentResolver().notifyChange(uri, null);
            }
        });
    }

}
