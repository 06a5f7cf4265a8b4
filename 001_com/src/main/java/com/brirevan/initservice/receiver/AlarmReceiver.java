/*
 * Routes each alarm broadcast by its action string to a handler. The handlers cover mode checks
 * and reminders, power-off, launcher sync, Wi-Fi collection and automatic Wi-Fi shutdown,
 * fingerprint collection, location and an update check. The mode-related handlers first wake the
 * CPU briefly with a throwaway partial wake lock, then call into ModeManager or ModePresenter. The
 * power-off path keeps a timed partial wake lock in mPowerOffLock and posts its release on handler
 * after the same delay. The update check queries the server off the main thread with limited
 * retries and posts a notification when the response is non-null.
 */
package com.brirevan.initservice.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import rx.Observable;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Func1;
import rx.functions.Func2;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.HttpSubscriber;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.initservice.R;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.net.watch.bean.NewVersionRequest;
import com.brirevan.initservice.net.watch.bean.NewVersionResponse;
import com.brirevan.initservice.net.watch.proxy.CheckVersionProxy;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.ModePresenter;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.IClassModeServicePresenter;
import com.brirevan.initservice.other.mode.service.sleep.ISleepModeServicePresenter;
import com.brirevan.initservice.other.wificollect.SchoolWiFiCollectServiceImpl;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.serve.impl.WifiCollectServiceImpl;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {
    /** LOG TAG */
    private static final String TAG = "AlarmReceiver";

    /**
     * Ten seconds in milliseconds. It is used both as the wake lock timeout and as the delay
     * before the posted release, so both end at about the same moment.
     */
    private static final long POWER_OFF_WAKE_LOCK_TIME = 10 * 1000;

    /**
     * Caps the counter zipped with errors in handleCheckVersion; with 3, the request runs at most
     * three times in all.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Bound to the looper of the thread that creates the receiver; handlePowerAlarm posts the
     * delayed wake lock release here.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * Stored between wakeCPUWakeLock and releaseCPUWakeLock; while it is non-null, a further
     * wakeCPUWakeLock call does nothing.
     */
    PowerManager.WakeLock mPowerOffLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or an empty action ends handling before the switch on the action string.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Logger.info(TAG, "收到定时闹钟，action =" + action);

        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "com.brirevan.initservice.action.CLASS_MODE":
                handleClassModeAlarm(context);
                break;
            case "com.brirevan.initservice.action.CLASS_MODE_NOTIFY":
                handleClassNotifyAlarm(context);
                break;
            case "com.brirevan.initservice.action.SLEEP_MODE_ON":
            case "com.brirevan.initservice.action.SLEEP_MODE_OFF":
                handleSleepModeAlarm(context);
                break;
            case "com.brirevan.initservice.action.SLEEP_MODE_ON_NOTIFY":
                handleSleepNotifyAlarm(context);
                break;
            case "com.brirevan.initservice.action.SCHOOL_GUARD":
                handleSchoolGuardAlarm(context);
                break;
            case "com.brirevan.initservice.action.HOLIDAY_GUARD":
                handleHolidayGuardAlarm(context);
                break;
            case "com.brirevan.initservice.action.POWER_OFF":
                handlePowerAlarm(context);
                break;

            case "com.brirevan.initservice.action.INIT_SERVICE":
                SyncData.launcherSync(context);
                break;

            case "com.brirevan.initservice.action.WIFI_COLLECT":
                checkWifiCollect(context);
                break;

            case "com.brirevan.initservice.action.SCHOOL_WIFI_COLLECT":
                checkSchoolWifiCollect(context);
                break;

            case "com.brirevan.initservice.action.CLOSE_WIFI":
                Logger.info("sleep_wifi", "收到15分钟自动关闭wifi的广播");
                closeWiFi(context);
                break;
            case "com.brirevan.initservice.action.WIFI_FINGER_COLLECT":
                handleWiFiFingerCollect(context, intent);
                break;
            case "com.brirevan.initservice.action.CHECK_VERSION":
                if (CtaPermissions.isCta()) {
                    return;
                }
                handleCheckVersion(context);
                break;
            case "com.brirevan.initservice.action.LOSS_LOCATION":
                handleLossLocation(context);
                break;
            case "com.brirevan.MODE.action.ALARM_MODE_CALLING":
                handleModeCalling(context);
                break;
            // Actions that match no case are only logged.
            default:
                Logger.info(TAG, "action = " + action);
                break;
        }
    }

    /**
     * Wakes the CPU, then lets ModePresenter process the mode call alarm.
     */
    private void handleModeCalling(Context context) {
        wakeCPU(context);
        ModePresenter.getInstance(context).handleModeCallAlarm();
    }

    /**
     * 睡眠模式开启提醒
     * @param context
     */
    private void handleSleepNotifyAlarm(Context context) {
        // The presenter may be null, in which case the reminder check is skipped after the CPU has
        // been woken.
        wakeCPU(context);
        ISleepModeServicePresenter presenter =
                ModeManager.getInstance().getPresenter(Mode.SLEEP_MODE);
        if (presenter != null) {
            presenter.checkClassNotify();
        }
    }

    /**
     * The sleep-on and sleep-off actions share this path, so the same checkMode call runs for
     * either.
     */
    private void handleSleepModeAlarm(Context context) {
        wakeCPU(context);
        ModeManager.getInstance().checkMode(22, Mode.SLEEP_MODE);
    }

    private void handleLossLocation(Context context) {
        LocationManager2.getInstance(context).startLocationForUid(206);
    }

    /**
     * Builds the request from three system properties, each an empty string when unset, and sends
     * it on the io scheduler. The result is delivered on the main thread.
     */
    private void handleCheckVersion(final Context context) {
        final CheckVersionProxy proxy = new CheckVersionProxy(context);

        NewVersionRequest request = new NewVersionRequest();
        String model = SystemProperties.get("ro.product.innermodel", "");
        String version = SystemProperties.get("ro.product.current.softversion", "");
        String buildTime = SystemProperties.get("ro.build.date.utc", "");

        request.setVersion(version);
        request.setModel(model);
        request.setBuildTime(buildTime);
        proxy.checkNewVersion(request)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.zipWith(Observable.range(1, MAX_RETRY_COUNT), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer i) {
                                Logger.error("Query New Version Error = " + throwable);
                                return i;
                            }
                        }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer retryCount) {

                                Logger.debug(TAG, "Query New Version Retry Count = " + retryCount);
                                // The third error reaches MAX_RETRY_COUNT, so an error is returned
                                // instead of another timer and no further attempt is made.
                                if (retryCount >= MAX_RETRY_COUNT) {
                                    return Observable.error(new Throwable("Retry Fail!"));
                                } else {
                                    return Observable.timer(1, TimeUnit.SECONDS);
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new HttpSubscriber<NewVersionResponse>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        Logger.debug(TAG, "handleCheckVersion error = " + e.getMessage());
                    }

                    @Override
                    public void onNext(NewVersionResponse response) {
                        super.onNext(response);
                        dealNewVersionResponse(response, context);
                    }
                });
    }

    /**
     * 比较更新查询结果，弹出通知
     * @param response
     * @param context
     */
    private void dealNewVersionResponse(NewVersionResponse response, Context context) {
        // A null response is only logged; any non-null response is treated as a new version and
        // shown as a notification.
        if (response == null) {
            Logger.debug("当前版本已经是最新版本，还需比较本次是否为ota升级后的开机");
        } else { // 有新版本
            showHaveNewVersionNotification(response, context);
        }
    }

    /**
     * Builds a notification whose tap opens the update activity, with the version from the
     * response in its text. The fixed id 142254 means a later call replaces the earlier
     * notification instead of adding another.
     */
    private void showHaveNewVersionNotification(NewVersionResponse response, Context context) {
        Intent intent = new Intent("com.brirevan.ota.CheckNewVersionActivity");
        // The extra can be null when the contact provider has no matching row.
        intent.putExtra("adminName", getAdminName(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PackageManager packageManager = context.getPackageManager();
        // If nothing resolves the action, it falls back to an explicit component in
        // com.brirevan.setting, which gets checkFromNotice instead of adminName.
        if (packageManager == null || packageManager.resolveActivity(intent, 0) == null) {
            Logger.info(TAG, "resolve activity null");
            intent = new Intent();
            intent.setClassName("com.brirevan.setting", "com.brirevan.setting.module.systemupgrade.view.CheckNewVersionActivity");
            intent.putExtra("checkFromNotice", "checkFromNotice");
        }

        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "1024");
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The text is the check string, the response version, then the play string, joined without
        // separators; the same text is used for the ticker.
        String checkNewVersionContent = context.getString(R.string.string_system_upgrade_check) + response.getVersion()
                + context.getString(R.string.string_system_upgrade_play);
        builder.setContentTitle(context.getString(R.string.string_system_upgrade))
                .setContentText(checkNewVersionContent)
                .setAutoCancel(true)
                .setShowWhen(false)
                .setTicker(checkNewVersionContent)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        NotificationUtils.setIcons(context, builder, R.drawable.ic_push_official_news_small,
                R.drawable.ic_push_official_news_large);

        manager.notify(142254, builder.build());
    }

    /**
     * Walks the contact provider rows in order and returns the name from the first row with type 0
     * and an empty number_id. Returns null when the query gives no cursor or no row matches, and
     * try-with-resources closes the cursor on every path.
     */
    private static String getAdminName(Context context) {
        String adminName = null;
        Uri uri = Uri.parse("content://com.brirevan.contact/item");
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                int contactType = cursor.getInt(cursor.getColumnIndex("type"));
                String numberId = cursor.getString(cursor.getColumnIndex("number_id"));
                Logger.info(TAG,"contactType:"+contactType);
                if (contactType == 0 && TextUtils.isEmpty(numberId)) {
                    adminName = cursor.getString(cursor.getColumnIndex("name"));
                    break;
                }
            }
        }
        return adminName;
    }


    /**
     * Acts only while the screen is off and Wi-Fi is in the enabled state; in any other case it
     * returns without changing anything.
     */
    private void closeWiFi(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isScreenOn()) {
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if ((wifiManager != null) && (WifiManager.WIFI_STATE_ENABLED == wifiManager
                .getWifiState())) {
            Logger.info(TAG, "息屏达到15分钟，关闭WiFi");
            // The helper's invalid flag and the "wifi_sleep_auto_close" preference are written
            // before Wi-Fi is switched off. A behavior event then records the automatic
            // disconnect.
            WifiHelper.getInstance(context).setInvalid(true);
            InitSharedTool.putBooleanPref(context, "wifi_sleep_auto_close", true);
            wifiManager.setWifiEnabled(false);
            BehaviorEvent.wifiAutoDisconnectEvent(context);
        }
    }

    private void handlePowerAlarm(Context context) {
        // Lights the screen, holds a partial wake lock for POWER_OFF_WAKE_LOCK_TIME and schedules
        // its release after the same delay, then hands off to the power-off service.
        lightScreen(context);
        wakeCPUWakeLock(context, POWER_OFF_WAKE_LOCK_TIME);
        // The posted release runs on handler's looper. The lock also carries its own timeout from
        // acquire, so either one ends it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseCPUWakeLock();
            }
        }, POWER_OFF_WAKE_LOCK_TIME);
        PowerOffServiceImpl.getInstance().handlePowerAlarm();
    }

    private void handleClassModeAlarm(Context context) {
        // Wakes the CPU, then asks ModeManager to check class mode.
        wakeCPU(context);
        ModeManager.getInstance().checkMode(10, Mode.CLASS_MODE);
    }

    private void handleClassNotifyAlarm(Context context) {
        wakeCPU(context);
        IClassModeServicePresenter presenter =
                ModeManager.getInstance().getPresenter(Mode.CLASS_MODE);
        // With no presenter registered for class mode, no reminder check runs.
        if (presenter != null) {
            presenter.checkClassNotify();
        }
    }

    private void handleSchoolGuardAlarm(Context mContext) {
    }

    private void handleHolidayGuardAlarm(Context context) {
    }

    private void checkWifiCollect(Context context) {
        WifiCollectServiceImpl wifiCollectService = new WifiCollectServiceImpl(context);
        // A new collection service is created for each alarm and given the local watch account
        // from the WatchAccountService in SingletonRegistry.
        wifiCollectService.checkWifiCollect(SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount());
    }

    private void checkSchoolWifiCollect(Context context) {
        Logger.debug(TAG, "----收集学校WiFi---");
        // Follows the same pattern as checkWifiCollect, but for school Wi-Fi collection.
        SchoolWiFiCollectServiceImpl schoolWiFiCollectService = new SchoolWiFiCollectServiceImpl(context);
        schoolWiFiCollectService.checkSchoolWifiCollect(SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount());
    }

    /**
     * 唤醒屏幕
     * @param context
     */
    private void lightScreen(Context context) {
        // Uses ACQUIRE_CAUSES_WAKEUP with a dim screen lock so that acquiring it turns the screen
        // on; the lock is released straight after.
        Logger.debug(TAG, "唤醒屏幕");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings({"deprecation"})
        PowerManager.WakeLock wakeLock = powerManager
                .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        //获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是LogCat里用的Tag
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(0);
        //点亮屏幕
        wakeLock.release(); //释放
    }

    /**
     * 唤醒cpu
     * @param context
     * @param milliseconds
     */
    private void wakeCPUWakeLock(Context context, long milliseconds) {
        // Returns early while an earlier lock is still stored, so overlapping power alarms keep
        // the first lock and its timeout.
        if (null != mPowerOffLock) {
            return;
        }
        Logger.debug(TAG, "唤醒CPU锁 " + milliseconds);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mPowerOffLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        //获取PowerManager.WakeLock对象, 最后的是LogCat里用的Tag
        mPowerOffLock.setReferenceCounted(false);
        // The timed acquire lets the system drop the lock after the given milliseconds even if
        // releaseCPUWakeLock never runs. Because the lock is not reference counted, one release
        // frees it.
        mPowerOffLock.acquire(milliseconds);
    }

    /**
     * 释放cpu
     */
    public void releaseCPUWakeLock() {
        // Nothing to do when no lock is stored.
        if (null == mPowerOffLock) {
            return;
        }
        Logger.debug(TAG, "释放CPU锁");
        // Releases only a lock that is still held. The finally clears the field even if release
        // throws, so the next power alarm can take a new lock.
        if (mPowerOffLock != null && mPowerOffLock.isHeld()) {
            try {
                mPowerOffLock.release();
            } catch (Exception e) {
                Logger.info(TAG, "releaseCPUWakeLock " + e);
            } finally {
                mPowerOffLock = null;
            }
        }
    }

    /**
     * 唤醒CPU
     * @param context
     */
    private void wakeCPU(Context context) {
        // Takes a partial wake lock and drops it at once. Because it is not reference counted, the
        // single release frees it.
        Logger.debug(TAG, "唤醒CPU");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings({"deprecation"})
        PowerManager.WakeLock wakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        //获取PowerManager.WakeLock对象,最后的是LogCat里用的Tag
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(0);
        wakeLock.release(); //释放这个lock
    }


    /**
     * 收到wifi指纹收集通知，调用收集接口
     * @param context
     * @param intent
     */
    private void handleWiFiFingerCollect(Context context, Intent intent) {
        Logger.debug(TAG, "handleWiFiFingerCollect");
        // A missing or zero coTimes extra skips collection; any other value is passed unchanged to
        // the fingerprint collection.
        int coTimes = intent.getIntExtra("coTimes", 0);
        if (coTimes != 0) {
            LocationManager2.getInstance(context).collectWifiFingerprint(coTimes);
        }
    }
}
