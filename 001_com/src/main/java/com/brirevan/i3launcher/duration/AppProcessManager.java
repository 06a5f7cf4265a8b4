/*
 * Receives app lifecycle callbacks from the anti-addiction framework and records usage time for
 * them. The same path is also fed with start (type 10) and end (type 11) events for packages that
 * have an ongoing notification and for the sport app's status broadcast. Each event is recorded on
 * one background thread and handed to AntiAddictionService, after which the app may be
 * force-stopped according to its DbApp row and FunSwitchManager. The constructor hooks up
 * notifications and the sport receiver by itself, but framework callbacks only arrive after
 * register() is called. mRunningNotifications is shared by the notification and sport paths so
 * that each package gets one start per end.
 */
package com.brirevan.i3launcher.duration;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brirevan.clockwidget.data.EventUpdateStatusBar;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.i3launcher.AntiAddictionService;
import com.brirevan.i3launcher.AppTimeManager;
import com.brirevan.i3launcher.AppTimeUtils;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.SafeHelper;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationCallback;
import com.brirevan.i3launcher.NotificationService;
import com.brirevan.i3launcher.NotificationHelper3;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.SystemPropertyHelper;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.app.AntiActivityManagerEx;
import com.brirevan.ultraframework.app.ActivityEx;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.app.IAntiActivityManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 防沉迷回调处理：统计常驻通知及运动状态对应应用的使用时长，并按配置禁用应用。
 */

public class AppProcessManager implements IAntiActivityManager.AddictionCallback {

    /**
     * The sport receiver below logs with the same tag written out as a literal string.
     */
    private static final String TAG = "[ANTI_ADD]AppProcessManager", EXTRA_BUNDLE = "BUNDLE",
            EXTRA_BINDER = "BINDER";

    private static final String VIDEO_CHAT_PROCESS_NAME = "com.brirevan.videochat";
    private static final String ALARM_CLOCK_PROCESS_NAME = "com.brirevan.alarmclock";
    private static final String PROPERTY_ALARM_RING = "persist.sys.alarmring";

    /**
     * Holds the one instance that getInstance publishes with compareAndSet.
     */
    private static final AtomicReference<AppProcessManager> INSTANCE = new AtomicReference<>();

    private final Context context;
    private final ExecutorService mExecutor;
    /**
     * DAO over the DbApp table in i3launcher.db, which the disable paths query by packageName.
     */
    private final DatabaseDao<DbApp> dbAppDao;

    /**
     * 运行中通知对应的包名列表
     */
    private final LinkedHashSet<String> mRunningNotifications = new LinkedHashSet<>();

    /**
     * Packages listed here are skipped by disableApp only; the icon path in disableIconApp does
     * not consult this list.
     */
    public static final List<String> whiteList = new ArrayList<>();

    private static final String EXTRA_SPORT_STATUS = "SPORT_STATUS";

    /**
     * The sport broadcast's SPORT_STATUS extra takes this value on start; END (0) is also the
     * default used when the extra is missing.
     */
    private static final int SPORT_STATUS_START = 1;

    private static final int SPORT_STATUS_END = 0;

    /**
     * Stays true while sportRecipient is linked to sportBinder, which keeps at most one death link
     * at a time.
     */
    private boolean registeredRecipient = false;

    private IBinder sportBinder;

    private IBinder.DeathRecipient sportRecipient;

    static {
        whiteList.add("com.brirevan.setting");
        whiteList.add("com.brirevan.camera.app");
    }

    private AppProcessManager(Context context) {
        // Later calls and the DAO-independent services use the application context stored here.
        this.context = context.getApplicationContext();
        // A single thread runs the duration updates one at a time, in the order they were
        // submitted.
        mExecutor = Executors.newSingleThreadExecutor();
        dbAppDao = new DatabaseDao<>(context, DbApp.class, "i3launcher.db");
        // The notification callback starts working as soon as the instance exists, independent of
        // register().
        NotificationService.getInstance().registerNotificationCallback(new NotificationCallback() {

            @Override
            public void postedNotification(StatusBarNotification nh) {
                if (nh == null) {
                    return;
                }
                // Only ongoing notifications count toward usage time; all other notifications
                // return here.
                if (!NotificationHelper3.isOngoing(nh)) {
                    return;
                }
                String packageName = nh.getPackageName();
                Logger.info(TAG, "postedNotification : " + packageName);
                // The set check means repeated posts from the same package send type 10 only once,
                // until that package is removed.
                if (!mRunningNotifications.contains(packageName)) {
                    getAddictionDuration(packageName,
                            packageName,
                            "",
                            10);
                    mRunningNotifications.add(packageName);
                }
            }

            @Override
            public void removedNotification(StatusBarNotification nh) {
                if (nh == null) {
                    return;
                }
                if (!NotificationHelper3.isOngoing(nh)) {
                    return;
                }
                final String packageName = nh.getPackageName();
                Logger.info(TAG, "removedNotification : " + packageName);
                // The package is dropped from the set before type 11 is reported, so a later post
                // starts a fresh session.
                if (mRunningNotifications.contains(packageName)) {
                    mRunningNotifications.remove(packageName);
                    getAddictionDuration(packageName,
                            packageName,
                            "",
                            11);
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.sport.action.SPORT_STATUS");
        context.registerReceiver(sportReceiver, intentFilter);
    }

    public static AppProcessManager getInstance(Context context) {
        // The loop repeats until an instance is seen. A thread whose compareAndSet loses returns
        // the winner's instance on its next pass.
        for (; ; ) {
            AppProcessManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            AppProcessManager sd = new AppProcessManager(context);
            if (INSTANCE.compareAndSet(null, sd)) {
                return sd;
            }
        }
    }

    public void register() {
        try {
            // A RemoteException thrown during registration is only logged, so the instance keeps
            // working without framework callbacks.
            IAntiActivityManager addictionManager = AntiActivityManagerEx.getInstance(context);

            if (addictionManager != null) {
                addictionManager.registerAddictionCallback(this);
                Logger.debug(TAG, "register: registerAddictionCallback");
            } else {
                Logger.debug(TAG, "register: registerAddictionCallback failure." +
                        "addictionManager is null");
            }
        } catch (RemoteException e) {
            Logger.warning(TAG, "registerAddictionCallback failure", e);
        }
    }

    @Override
    public void getAddictionDuration(final String processName,
            final String packageName, String activityName, int type) {

        // Type 5 starts app validation, and type 6 resets properties for two known processes.
        // Types 7 and 8 return before anything is recorded, and every other type goes straight to
        // recording.
        switch (type) {
            case 5:
                SafeHelper.validateApp(context, packageName, onValidateListener);
                break;
            case 6:
                Logger.debug(TAG, "getAddictionDuration: end process " + processName);
                if (Objects.equals(VIDEO_CHAT_PROCESS_NAME, processName)) {
                    // Clears the video-call flag once the video chat process has ended.
                    SystemProperties.setBoolean("persist.sys.vc.calling", false);
                }
                if (Objects.equals(ALARM_CLOCK_PROCESS_NAME, processName)) {
                    SystemPropertyHelper.setBooleanProperty(PROPERTY_ALARM_RING, false);
                }
                break;
            case 7:
            case 8:
                // 这两种类型不做任何处理
                return;
            default:
                break;
        }
        // The duration is updated first and the result passed to AntiAddictionService, then
        // forbidFunction runs. The limit check therefore sees the new duration before any
        // disabling happens.
        mExecutor.execute(() -> {
            // 计入应用使用时长，再交给防沉迷服务检查限额
            AppDuration appDuration = AppTimeManager.getInstance(context)
                    .updateAppDuration(context, packageName, processName, activityName, type, false);
            SingletonRegistry.get(AntiAddictionService.class).updateAppDuration(type, appDuration);
            forbidFunction(packageName, activityName);
        });
    }

    private final SafeHelper.ValidateCallback onValidateListener
            = (packageName, result) -> {

    };

    private BroadcastReceiver sportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // If the bundle is missing, bundle.getBinder throws; the catch below then ends
                // sport tracking just as a stop would.
                final Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
                int sportStatus = intent.getIntExtra(EXTRA_SPORT_STATUS, SPORT_STATUS_END);
                final IBinder binder = bundle.getBinder(EXTRA_BINDER);
                Logger.info("[ANTI_ADD]AppProcessManager", "onReceive;intExtra = " + sportStatus);
                // A new recipient is built for every broadcast, but it is only linked on a START
                // when none is linked yet.
                IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        Logger.info("[ANTI_ADD]AppProcessManager", "binderDied()");
                        // binderDied arrives on a binder thread. Posting to the main looper keeps
                        // the set and field updates on the thread that runs onReceive.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (mRunningNotifications.contains("com.brirevan.sport")) {
                                mRunningNotifications.remove("com.brirevan.sport");
                                getAddictionDuration("com.brirevan.sport", "com.brirevan.sport", "",
                                        11);
                            }
                            // Only the recipient that is still current clears the fields, so an
                            // older recipient cannot wipe out a newer link.
                            binder.unlinkToDeath(this, 0);
                            if (sportRecipient == this) {
                                registeredRecipient = false;
                                sportRecipient = null;
                                sportBinder = null;
                            }
                        });
                    }
                };
                // Example: the first START links the binder, sends type 10 and posts a status bar
                // event. A second START neither relinks nor sends type 10 again, but it still
                // posts the event.
                if (sportStatus == SPORT_STATUS_START) {

                    Logger.info("[ANTI_ADD]AppProcessManager", "onReceive() linkToDeath");
                    if (!registeredRecipient) {
                        binder.linkToDeath(deathRecipient, 0);
                        sportBinder = binder;
                        sportRecipient = deathRecipient;
                        registeredRecipient = true;
                    }
                    if (!mRunningNotifications.contains("com.brirevan.sport")) {
                        getAddictionDuration("com.brirevan.sport", "com.brirevan.sport",
                                "", 10);
                        mRunningNotifications.add("com.brirevan.sport");
                    }
                    EventBus.getDefault().post(new EventUpdateStatusBar());
                } else if (sportStatus == SPORT_STATUS_END) {

                    Logger.info("[ANTI_ADD]AppProcessManager", "onReceive() unlinkToDeath");
                    // The fields are cleared before unlinkToDeath, so the state is already reset
                    // even if the unlink call throws into the catch.
                    if (registeredRecipient) {
                        registeredRecipient = false;
                        IBinder linkedBinder = sportBinder;
                        IBinder.DeathRecipient linkedRecipient = sportRecipient;
                        sportBinder = null;
                        sportRecipient = null;
                        linkedBinder.unlinkToDeath(linkedRecipient, 0);
                    }
                    if (mRunningNotifications.contains("com.brirevan.sport")) {
                        mRunningNotifications.remove("com.brirevan.sport");
                        getAddictionDuration("com.brirevan.sport", "com.brirevan.sport", "",
                                11);
                    }
                    EventBus.getDefault().post(new EventUpdateStatusBar());
                }
            } catch (Exception e) {
                Logger.warning("[ANTI_ADD]AppProcessManager", "SportReceiver", e);
                if (mRunningNotifications.contains("com.brirevan.sport")) {
                    mRunningNotifications.remove("com.brirevan.sport");
                    getAddictionDuration("com.brirevan.sport", "com.brirevan.sport", "",
                            11);
                }
                EventBus.getDefault().post(new EventUpdateStatusBar());
            }
        }
    };

    /**
     * Framework-reported launches are checked against the parent's settings. The last segment of
     * the activity name serves as the icon class name.
     */
    private void forbidFunction(String packageName, String activityName) {
        // 系统报出的应用（未经桌面启动）按家长配置二次拦截；图标按类名末段匹配
        forbidAppUse(packageName, AppTimeUtils.getLastSegment(activityName));
    }

    private void showUnsupportedEditTip() {
        // Shows the current mode config's unsupported-edit text as a toast.
        ToastUtil.show(context, ModeManager.getInstance().getCurrentConfig().unSupportEditTip());
    }

    /**
     * 禁用 app
     *
     * @param packageName 包名
     * @param className 类名
     * @return 是否成功
     */
    public boolean forbidAppUse(String packageName, String className) {

        // The launcher's own package is never disabled.
        if ("com.brirevan.i3launcher".equals(packageName)) {
            // 不禁用自己
            return false;
        }
        boolean success;
        // A non-empty class name matches a specific icon row; an empty one falls back to the first
        // row for the package.
        if (!TextUtils.isEmpty(className)) {
            // 按类名 禁用某个图标
            success = disableIconApp(packageName, className);
        } else {
            // 通过查询数据，禁用某个功能
            success = disableApp(packageName);
        }
        return success;
    }

    /**
     * 禁用某个图标
     *
     * @param packageName 包名
     * @param className 类名
     * @return 是否成功
     */
    private boolean disableIconApp(String packageName, String className) {
        // The first row whose class name matches and whose dealApp returns true ends the loop with
        // true. A matching row whose dealApp returns false lets the search continue.
        List<DbApp> appList = dbAppDao.queryByColumnName("packageName", packageName);
        if (appList != null && appList.size() > 0) {
            for (DbApp dbApp : appList) {
                if (!TextUtils.isEmpty(dbApp.getClassName())
                        && dbApp.getClassName().equals(className)
                        && dealApp(packageName, dbApp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 禁用某个功能
     *
     * @param packageName 包名
     * @return 是否成功
     */
    private boolean disableApp(String packageName) {
        // A whitelisted package skips only this package-level path; its icons can still be
        // disabled by class name.
        if (whiteList.contains(packageName)) {
            Logger.info(TAG, "白名单 多图标应用 不做二次拦截 ：" + packageName);
            return false;
        }
        // A package with no row gives null here, which dealApp turns into false.
        DbApp dbApp = dbAppDao.queryForFirst("packageName", packageName);
        return dealApp(packageName, dbApp);
    }

    private boolean dealApp(String packageName, DbApp app) {
        //根据查询结果执行禁用操作
        if (app == null) {
            return false;
        }
        Boolean isOpen = app.getIsOpen();
        // A null isOpen is handled the same as true.
        if (isOpen == null || isOpen) {
            // Calling updateFunSwitch with true returns whether the function is in a disabled
            // period; only in that case are the popup and force stop triggered.
            boolean isDisabledPeriod = SingletonRegistry.get(FunSwitchManager.class)
                    .updateFunSwitch(getFunPackageName(app), app.getName(),
                            true);
            if (isDisabledPeriod) {
                // The popup is built on a background thread, using the switch value and the same
                // package name resolved through getFunPackageName.
                RxUtils.runInBackground(() -> {
                    PopWindowManager.getInstance(context)
                            .showOfficialDisabled(SingletonRegistry.get(FunSwitchManager.class)
                                            .getFunSwitchValue(getFunPackageName(app)),
                                    getFunPackageName(app));
                });
                //立即禁用该功能
                try {
                    // The 200 ms pause blocks the calling thread, which is the executor thread
                    // when reached from getAddictionDuration. An interrupt is rethrown as an
                    // unchecked exception.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                ActivityManager am =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    forceStopPackage(am, packageName);

                    return true;
                }
            }
            // Reached only when there is no disabled period or no ActivityManager, so both of
            // those cases return false.
            Logger.info(TAG, "isDisabledPeriod = " + isDisabledPeriod);
        } else {
            // When isOpen is false the app is stopped whenever an ActivityManager is available,
            // with no disabled-period check.
            if ("com.brirevan.camera.app".equals(packageName)) {
                if (FeatureFlags.isAndroidOreoOrI18Alt()) {
                    // For the camera app on the flagged platform, a hall event is requested
                    // through HomeActivity.instance first.
                    new ActivityEx(HomeActivity.instance)
                            .requestHallEvent("open.animation", 0);
                }
            }
            // The switch update runs in the background and is not awaited, so it may finish after
            // the package has been stopped.
            RxUtils.runInBackground(() ->
                    SingletonRegistry.get(FunSwitchManager.class)
                            .updateFunSwitch(getFunPackageName(app), app.getName(), false)
            );

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                forceStopPackage(am, packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * Example: an empty funSwitchPackageName returns the row's packageName, and a null row returns
     * "".
     */
    public static String getFunPackageName(DbApp dbApp) {
        if (dbApp == null) {
            return "";
        }
        String funSwitchPackageName = dbApp.getFunSwitchPackageName();
        Logger.info(TAG, "getFunPackageName query FUN_SWITCH_PACKAGE_NAME : " + funSwitchPackageName);
        return TextUtils.isEmpty(funSwitchPackageName) ? dbApp.getPackageName() : funSwitchPackageName;
    }

    public static void forceStopPackage(ActivityManager mAm, final String packageName) {
        Logger.debug(TAG, "force to stop Package " + packageName);
        // The stop is delegated to the ActivityManagerEx wrapper around the given ActivityManager.
        new ActivityManagerEx(mAm).forceStopPackage(packageName);
    }

}
