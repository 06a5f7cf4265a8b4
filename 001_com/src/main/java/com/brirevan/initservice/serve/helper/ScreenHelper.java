/*
 * Handles screen-on and wake-up events and manages Wi-Fi while the watch sleeps. dealScreenOn is
 * limited to once per five minutes through a static timestamp. It waits 500 ms on an io thread,
 * then, for a bound watch, syncs network status, reopens Wi-Fi after an automatic sleep close, and
 * from 20:00 requests one location fix per day. dealSleepCloseWifi either cancels or schedules the
 * alarm that closes Wi-Fi, unless the wifisleep switch marks sleep Wi-Fi as available. The bind
 * state, class-mode flag, switch value and close delay are instance fields, set through the public
 * setters and the FunSwitchListener callbacks.
 */
package com.brirevan.initservice.serve.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import rx.functions.Action1;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.serve.ISettingService;
import com.brirevan.initservice.serve.impl.InitServiceLocationImpl;
import com.brirevan.initservice.serve.impl.SettingServiceImpl;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.ShareDBHelper;
import com.brirevan.utils.storage.ShareUserIdUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ScreenHelper {

    private static final String TAG = "ScreenHelper";

    /**
     * 300000 ms is five minutes between screen-on checks.
     */
    private static final long CHECK_SCREEN_ON_INTERVAL = 300000L;
    /**
     * Hour on the 24-hour clock from which the daily location check may run.
     */
    private static final int CHECK_ABROAD_LOCATION_START_HOUR = 20;

    /**
     * Static, so shared by every instance. hasLocation only counts for the day of year stored in
     * hasLocationDay.
     */
    private static long lastCheckTime = 0;
    private static boolean hasLocation = false;
    private static int hasLocationDay = -1;

    private Context context;

    private boolean sleepWifiAvailable;
    private boolean isForbidScreenOn;
    /**
     * The starting value is replaced in the constructor by the stored seconds times 1000, so after
     * construction this field holds milliseconds.
     */
    private long sleepCloseWifiTime = 15 * 60L;
    private boolean bindStatus;
    private ISettingService settingService;
    /**
     * Holds the single instance; getInstance publishes it with compareAndSet instead of a lock.
     */
    private static final AtomicReference<ScreenHelper> INSTANCE = new AtomicReference<>();

    /**
     * A switch status of null or zero means sleep Wi-Fi is available; any other status leaves
     * Wi-Fi subject to the sleep close alarm. The full-sync callback acts only when the map
     * contains the wifisleep entry.
     */
    private FunSwitchListener funDataCallback = new FunSwitchListener() {

        @Override
        public void syncAllFunCompleted(Map<String, NetFunSwitch> map) {
            NetFunSwitch netFunSwitch = map.get("com.brirevan.wifisleep");
            if (netFunSwitch != null) {
                updateSleepWifiAvailable(IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
            }
        }

        @Override
        public void queryFunCompleted(NetFunSwitch netFunSwitch) {
            // Unlike the other two callbacks, this one sets the field directly and does not cancel
            // a pending close alarm.
            sleepWifiAvailable = IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus());
        }

        @Override
        public void funDataChanged(NetFunSwitch netFunSwitch) {
            updateSleepWifiAvailable(IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus()));
        }
    };

    private ScreenHelper(Context context) {
        this.context = context.getApplicationContext();
        settingService = new SettingServiceImpl();
        // The bind state starts from the system property, false if unset, and can later change
        // through updateBindStatus.
        bindStatus = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        // Both calls report through funDataCallback, so sleepWifiAvailable may change after the
        // constructor returns.
        SingletonRegistry.get(com.brirevan.i3launcher.FunSwitchManager.class).queryFunSwitch("com.brirevan.wifisleep", funDataCallback);
        SingletonRegistry.get(com.brirevan.i3launcher.FunSwitchManager.class).fetchFunSwitch("com.brirevan.wifisleep", funDataCallback);
        // The stored close time is in seconds; 900 becomes 900000 ms.
        sleepCloseWifiTime = InitSharedTool.getWifiSleepCloseTime(context) * 1000L;
    }

    /**
     * If INSTANCE is empty, a helper is built and compareAndSet tries to store it. If another
     * thread stored one first, the loop runs again and returns that stored instance.
     */
    public static ScreenHelper getInstance(Context context) {
        ScreenHelper screenHelper = null;
        do {
            screenHelper = INSTANCE.get();
            if (screenHelper != null) {
                break;
            }
            screenHelper = new ScreenHelper(context);
        }
        while (!INSTANCE.compareAndSet(null, screenHelper));
        return screenHelper;
    }

    public void updateBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * Setter for the class-mode flag, which getClassModeStatus returns and dealScreenOn checks.
     */
    public void isForbidScreenOn(boolean isForbidScreen) {
        this.isForbidScreenOn = isForbidScreen;
    }

    public boolean getClassModeStatus() {
        return isForbidScreenOn;
    }

    /**
     * Marking sleep Wi-Fi available cancels any pending close alarm; setting it false does not
     * schedule one.
     */
    public void updateSleepWifiAvailable(boolean sleepWifiAvailable) {
        this.sleepWifiAvailable = sleepWifiAvailable;
        if (sleepWifiAvailable) {
            SystemAlarm.cancelCloseWiFiAlarm(context);
        }
    }

    /**
     * time is in seconds: 600 gives 600000 ms for the next scheduled close.
     */
    public void updateSleepCloseWifiTime(long time) {
        this.sleepCloseWifiTime = time * 1000L;
    }

    /**
     * screenOn also cancels the close alarm, while screenWakeup only runs the screen-on check.
     */
    public void screenOn() {
        dealScreenOn();
        dealSleepCloseWifi(true);
    }

    /**
     * Passes false, so the close alarm is scheduled when Wi-Fi is on or turning on.
     */
    public void checkWifiStateAndSetCloseAlarm() {
        dealSleepCloseWifi(false);
    }

    public void screenWakeup() {
        dealScreenOn();
    }


    /**
     * synchronized serialises calls on this helper, so two calls cannot both pass the throttle and
     * both update lastCheckTime.
     */
    private synchronized void dealScreenOn() {
        long currentTime = System.currentTimeMillis();
        Logger.debug(TAG, "lastCheckTime = "+lastCheckTime + "，currentTime = " + currentTime);
        // Example: last check at 1000000 and now 1200000 gives a 200000 gap, under 300000, so it
        // returns; at 1400000 it runs. Math.abs also skips when the clock moved back by less than
        // five minutes.
        if (lastCheckTime != 0 && Math.abs(lastCheckTime - currentTime) < CHECK_SCREEN_ON_INTERVAL) {
            return;
        }
        // The time is stored before the delayed work, so even if that work fails, checks stay off
        // for five minutes.
        lastCheckTime = currentTime;

        Observable.timer(500L, TimeUnit.MILLISECONDS)
                   .subscribeOn(Schedulers.io())
                   .subscribe(new Action1<Long>() {
                       @Override
                       public void call(Long aLong) {
                           // An unbound watch does nothing further, not even the network sync.
                           if (!bindStatus) {
                               Logger.info(TAG, "watch not bind");
                               return;
                           }
                           if (NetworkUtils.isNetworkAvailable(context)) {
                               SyncData.responseNetStatusChange(context, true, true);
                           }

                           // In class mode the network sync still happens, but reopening Wi-Fi and
                           // the location check are skipped.
                           if (isForbidScreenOn) {
                               Logger.info(TAG, "is forbid screen on");
                               return;
                           }

                           // The preference is cleared right after checkWifiScan, so each time it
                           // is set Wi-Fi is reopened at most once.
                           if (InitSharedTool.getBooleanPref(context, "wifi_sleep_auto_close", false)) {
                               checkWifiScan();
                               InitSharedTool.putBooleanPref(context, "wifi_sleep_auto_close", false);
                           }
                           checkAbroadLocation();
                       }
                   }, RxUtils.errorAction(TAG));
    }

    /**
     * 每天晚上8点后检测一次手表位置
     */
    private void checkAbroadLocation() {
        // hasLocation is set once the hour threshold passes, whether or not a fix is requested, so
        // fixPositionLocation runs at most once per day.
        if (hasLocation && hasLocationDay == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            Logger.debug(TAG, "Today have location");
            return;
        }
        // With no network, hasLocation is left unset, so a later screen-on tries again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.info(TAG, "The network is not available");
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int cDay = calendar.get(Calendar.DAY_OF_YEAR);
        // Before the start hour the day is not marked; at 19:59 the hour is 19, so it returns and
        // retries later.
        if (hour < CHECK_ABROAD_LOCATION_START_HOUR) {
            Logger.debug(TAG, "The current is not yet to start check location time going abroad，hour：" + hour);
            return;
        }

        // When no last fix time is found, calendar keeps the current time, but the lastTime null
        // check below still requests a fix.
        Long lastTime = getLastLocationTime(context);
        if (lastTime != null) {
            calendar.setTimeInMillis(lastTime);
        }
        // The day is marked before the same-day test, so the fix request below runs at most once
        // per day.
        hasLocation = true;
        hasLocationDay = cDay;
        int lDay = calendar.get(Calendar.DAY_OF_YEAR);
        // If the last fix has the same day of year as today, no new fix is requested.
        if (lastTime != null && cDay == lDay) {
            Logger.debug(TAG, "Today have location");
            return;
        }
        InitServiceLocationImpl.getInstance().fixPositionLocation(context, 24);

    }


    private void checkWifiScan() {
        Logger.info("sleep_wifi", "检测是否要开启wifi");
        // Nothing happens unless the Wi-Fi visible property is true.
        if (!SystemProperties.getBoolean("persist.sys.wifi_visible_status", false)) {
            Logger.debug(TAG, "WiFi is invisible");
            return;
        }

        if (NetWorkUtil.isWifiConnect(context)) {
            Logger.debug(TAG, "当前网络已经连接不需要扫描");
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            // Only switches Wi-Fi on; no scan or connection is started here.
            wifiManager.setWifiEnabled(true);
        }
    }


    /**
     * Reads lastLocationTime from the first row of location_info in the launcher's shared
     * database, reached through the shared-user-id context. Returns null if that context is
     * unavailable, the table has no rows, or an exception occurs.
     */
    private static Long getLastLocationTime(Context context) {
        Long lastTime = null;
        Context shContext = ShareUserIdUtil.getShareContext(context, "com.brirevan.i3launcher");
        if (shContext == null) {
            return null;
        }
        Cursor cursor = null;
        ShareDBHelper helper = null;
        try {
            helper = ShareUserIdUtil.getShareDBHelper(shContext, "i3launcher.db");
            String sqlStr = "select * from location_info";
            cursor = helper.getCursorData(sqlStr);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("lastLocationTime");
                lastTime = cursor.getLong(columnIndex);
                Logger.debug(TAG, "lastLocationTime：" + lastTime);
                return lastTime;
            }
        } catch (Exception e) {
            Logger.debug(TAG, e);
        } finally {
            // The database helper and the cursor are both closed in finally, including on the
            // early return.
            if (helper != null) {
                helper.closeDb();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastTime;
    }

    /**
     * Does nothing while sleep Wi-Fi is available. true cancels a pending alarm. false schedules
     * the close at now plus sleepCloseWifiTime; with 900000 ms, that is fifteen minutes from now.
     */
    private void dealSleepCloseWifi(boolean cancelAlarm) {
        if (sleepWifiAvailable) {
            return;
        }
        if (cancelAlarm) {
            // 取消关闭wifi的定时器
            SystemAlarm.cancelCloseWiFiAlarm(context);
        } else {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                int wifiStatus = wm.getWifiState();
                // Disabled, disabling or unknown Wi-Fi states schedule nothing.
                boolean isNeedCloseWifi = wifiStatus == WifiManager.WIFI_STATE_ENABLED || wifiStatus == WifiManager.WIFI_STATE_ENABLING;
                if (isNeedCloseWifi) {
                    //开启定时器 指定时间关闭wifi
                    long time = System.currentTimeMillis() + sleepCloseWifiTime;
                    SystemAlarm.setCloseWiFiAlarm(context, time);
                }
            }
        }
    }
}
