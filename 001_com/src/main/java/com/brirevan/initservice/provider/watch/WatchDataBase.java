/*
 * Central access point for watch state. String constants name the content URIs of the status
 * provider. initWatchDataObserver registers one shared WatchDataObserver on nine of those URIs and
 * obtains the screen receiver. The add and remove methods forward listeners to that observer or to
 * the receiver. Getters read state in three ways: some ask the status provider and parse the text
 * it returns from getType, some compare ModeManager's current mode with one Mode constant, and the
 * lock-screen check delegates to SystemUiUtils. State lives only in static fields. The screen
 * listener methods do nothing until initWatchDataObserver has set the receiver.
 */
package com.brirevan.initservice.provider.watch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.initservice.provider.watch.util.SystemUiUtils;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.initservice.serve.helper.ScreenReceiver;

/**
 * 手表state数据交互相关数据库
 */
public class WatchDataBase {
    private static final String TAG = "WatchDataBase";
    /**
     * Created once when the class loads and shared by every registration and every add or remove
     * method. Its Handler is bound to the main Looper, so the ContentResolver delivers onChange
     * callbacks on the main thread whichever thread registered it.
     */
    private static WatchDataObserver watchDataObserver = new WatchDataObserver(new Handler(Looper.getMainLooper()));
    public static final String SCHEME = "content://";
    public static final String PATH_SPLIT = "/";
    //Battery
    public static final String CONTENT_BATTERY_LEVEL_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/Level";
    /**
     * The isPluggedIn, isBatteryLow and isChargeFull URIs are only read by the getters below;
     * initWatchDataObserver registers no observer on them.
     */
    public static final String CONTENT_BATTERY_ISPLUGGEDIN_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isPluggedIn";
    public static final String CONTENT_BATTERY_ISBATTERYLOW_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isBatteryLow";
    public static final String CONTENT_BATTERY_ISHIGHTEMPERATURE_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isHighTemperature";
    public static final String CONTENT_BATTERY_ISPOWERSAVE_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isPowerSave";
    public static final String CONTENT_BATTERY_ISCHARGING_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isCharging";
    public static final String CONTENT_BATTERY_ISCHARGEFULL_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isChargeFull";
    public static final String CONTENT_BATTERY_IS_LONG_BATTERY_LIFE = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isLongBatteryLife";

    //Watch Info
    public static final String CONTENT_WATCH_BIND_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/Bind";
    /**
     * The class mode and sleep mode URIs are observed for change notifications, but their getters
     * read ModeManager instead of these URIs.
     */
    public static final String CONTENT_WATCH_ISCLASSMODE_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isClassMode";
    public static final String CONTENT_WATCH_IS_SLEEPMODE_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isSleepMode";
    public static final String CONTENT_WATCH_ISWATCHLOSS_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isWatchLoss";
    public static final String CONTENT_WATCH_IN_WATER_WATCH_CALLBACK_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isInWaterWatch";
    public static final String CONTENT_NOTIFICATION_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/hasNotification";

    //Smart power save
    public static final String CONTENT_WATCH_IS_SMART_POWER_SAVE = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isSmartPowerSave";

    /**
     * Null until initWatchDataObserver stores ScreenReceiver.getInstance. The screen listener
     * methods check it and return without doing anything while it is null.
     */
    private static ScreenReceiver receiver;

    /**
     * 初始化 watch contract db content observer
     * 统一在此处处理 watch 状态相关的 listener 注册
     */
    public static void initWatchDataObserver(Context context) {
        //注册电池电量变化通知
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_BATTERY_LEVEL_STATUS), true, watchDataObserver);
        //手表高温
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_BATTERY_ISHIGHTEMPERATURE_STATUS), true, watchDataObserver);
        //充电状态监听
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_BATTERY_ISCHARGING_STATUS), true, watchDataObserver);
        //班级模式状态监听
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_WATCH_ISCLASSMODE_STATUS), true, watchDataObserver);
        //睡眠模式状态监听
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_WATCH_IS_SLEEPMODE_STATUS), true, watchDataObserver);
        //手表离线状态
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_WATCH_ISWATCHLOSS_STATUS), true, watchDataObserver);
        //水下状态
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_WATCH_IN_WATER_WATCH_CALLBACK_STATUS), true, watchDataObserver);
        //通知
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_NOTIFICATION_STATUS), true, watchDataObserver);
        //超长待机模式
        context.getContentResolver().registerContentObserver(Uri.parse(CONTENT_BATTERY_IS_LONG_BATTERY_LIFE), true, watchDataObserver);
        //注册屏幕变化广播监听
        receiver = ScreenReceiver.getInstance(context);
    }

    /**
     * 手表绑定状态相关
     */
    public static boolean getWatchBindStatus(Context context) {
        // The status provider answers with the state as the text of getType rather than through a
        // cursor, so reading a value is a single call with no query.
        Uri uri = Uri.parse(CONTENT_WATCH_BIND_STATUS);
        // Boolean.valueOf yields true only for "true" in any letter case. A null type, an empty
        // string or any other text gives false, so an unreadable state reads as not bound.
        return Boolean.valueOf(context.getContentResolver().getType(uri));
    }

    /**
     * 获取手表电量
     */
    public static int getWatchBatteryLevel(Context context) {
        Uri uri = Uri.parse(CONTENT_BATTERY_LEVEL_STATUS);
        // Unlike the boolean getters, this parse has no fallback. "57" gives 57, but a null or
        // non-numeric type throws NumberFormatException to the caller.
        return Integer.parseInt(context.getContentResolver().getType(uri));
    }

    /**
     * 获取手表充电状态
     */
    public static boolean getWatchIsCharging(Context context) {
        Uri uri = Uri.parse(CONTENT_BATTERY_ISCHARGING_STATUS);
        // Reads only the charging flag; the plugged-in state has its own URI and getter below.
        return Boolean.valueOf(context.getContentResolver().getType(uri));
    }

    /**
     * 获取手表是否已经充满
     */
    public static boolean getWatchIsChargeFull(Context context) {
        Uri uri = Uri.parse(CONTENT_BATTERY_ISCHARGEFULL_STATUS);
        // Same getType pattern: any answer other than "true" reads as not full.
        return Boolean.valueOf(context.getContentResolver().getType(uri));
    }

    /**
     * 获取手表是否高温
     */
    public static boolean getWatchIsHighTemperature(Context context) {
        // High temperature comes from ModeManager, not from the provider. It reflects the mode
        // ModeManager currently holds, not the isHighTemperature URI that ProviderNotifyServe
        // notifies on.
        return ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP;
    }

    /**
     * 获取手表是否插入电源
     */
    public static boolean getWatchIsPluggedIn(Context context) {
        Uri uri = Uri.parse(CONTENT_BATTERY_ISPLUGGEDIN_STATUS);
        // Read from the provider's isPluggedIn URI, which ProviderNotifyServe never notifies. Its
        // only update path shown is the data1 parameter on the isCharging URI.
        return Boolean.valueOf(context.getContentResolver().getType(uri));
    }

    /**
     * 获取手表是否供电不足
     */
    public static boolean getWatchIsBatteryLow(Context context) {
        Uri uri = Uri.parse(CONTENT_BATTERY_ISBATTERYLOW_STATUS);
        return Boolean.valueOf(context.getContentResolver().getType(uri));
    }

    /**
     * 判断是否在省电模式
     */
    public static boolean getWatchIsPowerSave(Context context) {
        // Each mode getter compares the one value from getCurrentMode with a single Mode constant.
        // These getters therefore report only on whichever mode ModeManager returns at that
        // moment.
        return ModeManager.getInstance().getCurrentMode() == Mode.POWER_SAVE;
    }

    /**
     * 表示当前班级模式状态
     *
     * @return 是否处于班级模式
     */
    public static boolean getWatchIsClassMode(Context context) {
        // Class mode is true only when the current mode is exactly CLASS_MODE.
        return ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE;
    }

    /**
     * 表示当前睡眠模式状态
     *
     * @return 是否处于睡眠模式
     */
    public static boolean getWatchIsSleepMode(Context context) {
        return ModeManager.getInstance().getCurrentMode() == Mode.SLEEP_MODE;
    }


    /**
     * 表示手表离线状态
     *
     * @return 是否离线
     */
    public static boolean getWatchIsWatchLoss() {
        // Takes no Context, unlike the other getters, and reads only ModeManager.
        return ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LOSS;
    }

    //智能省电状态获取
    public static boolean getSmartPowerSaveStatus(Context context) {
        Uri uri = Uri.parse(CONTENT_WATCH_IS_SMART_POWER_SAVE);
        // Same getType pattern as the other provider reads: any answer other than "true" reads as
        // not in smart power save.
        return Boolean.valueOf(context.getContentResolver().getType(uri));
    }

    //手表是否设置锁屏密码
    public static boolean getWatchIsScreenLock(final Context context) {
        // The lock-screen state is not stored in the provider; SystemUiUtils answers it directly.
        return SystemUiUtils.isLockScreenSet(context);
    }

    /**
     * 表示手表是否处于超长待机模式
     *
     * @return 是否处于超长待机模式
     */
    public static boolean getLongBatteryLifeStatus(Context context) {
        // True only while the current mode is LONG_BATTERY_MODE.
        return ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE;
    }

    //Observer
    public static void addScreenChangeListener(IScreenDataService.IScreenListener screenListener) {
        // Before initWatchDataObserver has run, the receiver is null and the listener is dropped,
        // not kept for later.
        if (null == receiver) {
            return;
        }
        // Forwarded as setScreenListener. Whether this replaces or adds to earlier screen
        // listeners is decided by ScreenReceiver.
        receiver.setScreenListener(screenListener);
    }

    public static void removeScreenChangeListener(IScreenDataService.IScreenListener screenListener) {
        // Same null guard as the add method, so removing before initialisation does nothing.
        if (null == receiver) {
            return;
        }
        receiver.removeScreenListener(screenListener);
    }

    public static void addHighTemperatureChangeListener(WatchDataObserver.HighTemperatureChangeListener highTemperatureChangeListener) {
        // Listener lists live in the single static watchDataObserver, the same object
        // initWatchDataObserver registers on the status URIs.
        watchDataObserver.addHighTemperatureChangeListener(highTemperatureChangeListener);
    }

    public static void addChargingStateChangeListener(WatchDataObserver.ChargingStateChangeListener chargingChangeListener) {
        watchDataObserver.addChargingStateChangeListener(chargingChangeListener);
    }

    public static void addBatteryLevelChangeListener(WatchDataObserver.BatteryLevelChangeListener batteryLevelChangeListener) {
        watchDataObserver.addBatteryLevelChangeListener(batteryLevelChangeListener);
    }

    public static void addClassModeChangeListener(WatchDataObserver.ClassModeChangeListener classModeChangeListener) {
        // The class mode add and remove methods are the only listener methods here that log.
        Logger.debug(TAG, "addClassModeChangeListener");
        watchDataObserver.addClassModeChangeListener(classModeChangeListener);
    }

    public static void addSleepModeChangeListener(WatchDataObserver.SleepModeChangeListener sleepModeChangeListener) {
        watchDataObserver.addSleepModeChangeListener(sleepModeChangeListener);
    }

    /**
     * Unlike its neighbours, this is an instance method, so it is called on a WatchDataBase
     * object; it still uses the shared static observer.
     */
    public void addWatchInWaterChangeListener(WatchDataObserver.WatchInWaterChangeListener watchInWaterChangeListener) {
        watchDataObserver.addWatchInWaterChangeListener(watchInWaterChangeListener);
    }

    public static void addNotificationChangeListener(WatchDataObserver.NotificationChangeListener notificationChangeListener) {
        watchDataObserver.addNotificationChangeListener(notificationChangeListener);
    }

    public static void addWatchLossChangeListener(WatchDataObserver.WatchLossChangeListener watchLossChangeListener) {
        // Watch-loss listeners hang off the observer registered on the isWatchLoss URI, the one
        // ProviderNotifyServe.dealOnWatchLossChangeNotify notifies.
        watchDataObserver.addWatchLossChangeListener(watchLossChangeListener);
    }

    //超长待机模式监听
    public static void addLongBatteryLifeChangeListener(WatchDataObserver.LongBatteryLifeChangeListener longBatteryLifeChangeListener) {
        // Long-battery-life listeners are added to the same shared observer as the others.
        watchDataObserver.addLongBatteryLifeChangeListener(longBatteryLifeChangeListener);
    }

    /**
     * remove watch status change listener
     */
    public static void removeBatteryLevelChangeListener(WatchDataObserver.BatteryLevelChangeListener batteryLevelChangeListener) {
        // Removal goes to the same static observer the add methods use, so it targets the lists
        // those methods filled.
        watchDataObserver.removeBatteryLevelChangeListener(batteryLevelChangeListener);
    }

    public static void removeHighTemperatureChangeListener(WatchDataObserver.HighTemperatureChangeListener highTemperatureChangeListener) {
        watchDataObserver.removeHighTemperatureChangeListener(highTemperatureChangeListener);
    }

    public static void removeChargingStateChangeListener(WatchDataObserver.ChargingStateChangeListener chargingChangeListener) {
        watchDataObserver.removeChargingStateChangeListener(chargingChangeListener);
    }

    public static void removeClassModeChangeListener(WatchDataObserver.ClassModeChangeListener classModeChangeListener) {
        Logger.debug(TAG, "removeClassModeChangeListener");
        watchDataObserver.removeClassModeChangeListener(classModeChangeListener);
    }

    public static void removeSleepModeChangeListener(WatchDataObserver.SleepModeChangeListener sleepModeChangeListener) {
        watchDataObserver.removeSleepModeChangeListener(sleepModeChangeListener);
    }

    public static void removeWatchLossChangeListener(WatchDataObserver.WatchLossChangeListener watchLossChangeListener) {
        watchDataObserver.removeWatchLossChangeListener(watchLossChangeListener);
    }

    /**
     * Also an instance method, matching addWatchInWaterChangeListener; both work on the static
     * observer.
     */
    public void removeWatchInWaterChangeListener(WatchDataObserver.WatchInWaterChangeListener watchInWaterChangeListener) {
        watchDataObserver.removeWatchInWaterChangeListener(watchInWaterChangeListener);
    }

    public static void removeNotificationChangeListener(WatchDataObserver.NotificationChangeListener notificationChangeListener) {
        watchDataObserver.removeNotificationChangeListener(notificationChangeListener);
    }

    //超长待机模式
    public static void removeLongBatteryLifeChangeListener(WatchDataObserver.LongBatteryLifeChangeListener longBatteryLifeChangeListener) {
        // Pairs with addLongBatteryLifeChangeListener on the shared observer.
        watchDataObserver.removeLongBatteryLifeChangeListener(longBatteryLifeChangeListener);
    }
}
