/*
 * Connects the home screen view to system events: it registers broadcast receivers, EventBus
 * subscriptions, a feature-switch listener and a mode-change callback, and turns each of them into
 * calls on the view or on pop-up windows. onAttach sets up most of these and onDetach takes them
 * down. registerNotificationListener and registerModeChangedCallback are separate public entry
 * points, and the mode callback is unregistered in onDetach. Launch intents are handled in two
 * steps: dealLauncherType reads the launcher-type extras and writes an "intent_tag" extra, and
 * dealFragmentJump turns that tag into a page selection or an app launch. A single-thread executor
 * runs the periodic check for a pending beta-version invitation, and joinBetaVersion sends the
 * user's vote.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;

import com.brirevan.utils.encode.JSONUtil;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.api.antiaddiction.bean.AntiAddEvent;
import com.brirevan.clockwidget.module.mvp.PreviewFragment;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.i3launcher.module.home.page.widget.FrameViewGroup;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.module.im.bean.BetaVersionInvitationBean;
import com.brirevan.i3launcher.net.watch.bean.BetaVersionJoinResult;
import com.brirevan.i3launcher.other.more.AppStartReceiver;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.event.ShowBindCodeEvent;
import com.brirevan.initservice.event.ShowVerifyEvent;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.ModePresenter;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.paipop.PaiPopNotification;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.ScreenHelper;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.GuidePageLayout;
import com.brirevan.systemui.pop.serve.SimTipServe;
import com.brirevan.systemui.statusbar.notification.NotificationActivity;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view call goes through getView(), and the callbacks below null-check it before using it.
 */
public class HomePresenter extends BasePresenter<HomeView> {

    /**
     * The handler is static, so every instance shares it, and removeHandlerCallbacks clears all of
     * its pending callbacks and messages whichever instance posted them.
     */
    private static Handler mHandler = new Handler();

    private static final String TAG = "HomePresenter";

    /**
     * TYPE_NONE is the default value read for the launcher-type extra.
     */
    private static final int TYPE_NONE = -1;
    /**
     * TYPE_ID is compared against both the LAUNCHER_TYPE_WHERE extra and the LAUNCHER_TYPE extra
     * in dealLauncherType.
     */
    private static final int TYPE_ID = 2;

    private Context context;

    private NotificationService statusBarHelper;

    private SimTipServe.SimChangeReceiver simChangeReceiver = null;
    private SimTipServe simTipServe;
    /**
     * uniquely identifies the last displayed notification
     */
    private String lastNotificationKey;
    /**
     * Written through setActivityResumed and read by the forbid listener's toggle and go-home
     * callback.
     */
    private boolean activityResumed;      //判断HomeActivity是否处在onResume状态
    /**
     * Set when a go-home request arrives while the activity is not resumed. The next
     * setActivityResumed call replays the request once.
     */
    private boolean pendingGoHome = false;
    /**
     * Created lazily by checkBetaVersionInvitation and shut down and nulled by releaseExecutor, so
     * a later check creates a fresh executor.
     */
    private ExecutorService executor;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. Only checkBetaVersionInvitation reads
     * it, as the minimum gap between invitation checks.
     */
    private static final long UNREAD_CHECK_INTERVAL = 2 * 60 * 60 * 1000L;

    /**
     * Only stores the context and fetches the notification and SIM-tip singletons. Receivers and
     * subscriptions are not registered until onAttach.
     */
    public HomePresenter(Context context) {
        this.context = context;
        statusBarHelper = NotificationService.getInstance();
        simTipServe = SimTipServe.getInstance(context);
    }

    /**
     * Passed to both queryFunSwitch in onAttach and syncFunSwitch in onDetach. Only funDataChanged
     * acts, handing the changed switch to dealFunSwitch; the other two callbacks only log or do
     * nothing.
     */
    private FunSwitchListener funListener = new FunSwitchListener() {

        @Override
        public void syncAllFunCompleted(Map<String, NetFunSwitch> map) {
            Logger.info(TAG, "home presenter syncAllFunCompleted ");
        }

        @Override
        public void queryFunCompleted(NetFunSwitch nfs) {
        }

        @Override
        public void funDataChanged(NetFunSwitch nfs) {
            dealFunSwitch(nfs);
        }
    };

    /**
     * Each mode change re-reads the current ModeConfig and pushes its flags into the view and into
     * AppServeImpl. The view steps are skipped when no view is attached, but the app-show package
     * list is always updated.
     */
    private final OnModeChangedCallBack modeChangedCallBack = new OnModeChangedCallBack() {
        @Override
        public void onModeChanged(Mode mode) {
            ModeConfig currentConfig = ModeManager.getInstance().getCurrentConfig();
            boolean leftPageForbidScrollable = currentConfig.leftPageForbidScrollable();
            boolean rightPageForbidScrollable = currentConfig.rightPageForbidScrollable();
            boolean topPageForbidScrollable = currentConfig.topPageForbidScrollable();
            boolean bottomPageForbidScrollable = currentConfig.bottomPageForbidScrollable();
            if (getView() != null) {
                // When the new mode's config asks for it, the view returns to the home page before
                // the slide limits are applied.
                if (currentConfig.backToLauncher()) {
                    getView().backToHome();
                }
                getView().setModeForbidPullUp(bottomPageForbidScrollable);
                // The flags are passed in the order right, left, bottom, top, which differs from
                // the order of the locals above. Reordering them would swap which edge is locked.
                getView().setSlideForbidden(rightPageForbidScrollable, leftPageForbidScrollable,
                        bottomPageForbidScrollable, topPageForbidScrollable);
            }
            boolean rotatable = currentConfig.rotatable();
            if (getView() != null) {
                // The static HomeActivity.isForbidRotate overrides the mode: when it is true,
                // rotation is disabled even if the config allows it.
                getView().setRotatable(HomeActivity.isForbidRotate ? false : rotatable);
            }
            String[] appShowPackages = currentConfig.getAppShowPackages();
            // This runs outside the view null checks, so the visible-app list follows the mode
            // even when no view is attached.
            AppServeImpl.getInstance(context).setAppShowPackages(appShowPackages);
        }

        @Override
        public void onLongBatteryPreparedChanged(boolean prepared) {
        }
    };

    /**
     * Any call replays a pending go-home, whichever value is passed. The flag is cleared before
     * dealLauncherType so the request runs only once. It is replayed with an empty Intent, so
     * dealLauncherType sees every extra at its default.
     */
    public void setActivityResumed(boolean activityResumed) {
        this.activityResumed = activityResumed;
        if (pendingGoHome) {
            pendingGoHome = false;
            dealLauncherType(new Intent());
        }
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public void onAttach(HomeActivity activity) {
        EventBus.getDefault().register(this);
        SingletonRegistry.get(FunSwitchManager.class)
                .queryFunSwitch("com.brirevan.setting.module.ring", funListener);

        SingletonRegistry.get(FunSwitchManager.class)
                .queryFunSwitch("com.brirevan.nightdisabled", funListener);
        registerSimChangeReceiver();
        registerWeChatReceiver();
        registerOsTypeReceiver();
        SingletonRegistry.get(ModuleSwitchManager.class).addCallback(new FinishCallback() {
            @Override
            public void onFinished() {
                HomeView view = getView();
                if (view == null) {
                    return;
                }
                // The top page is made scrollable unless the current mode's topPageScrollable()
                // returns exactly 1. For example, 0 gives true and 1 gives false.
                view.setTopPageScrollable(ModeManager.getInstance().getCurrentMode()
                        .getModeConfig().topPageScrollable() != 1);
                Logger.info(TAG, "全网开关列表更新，刷新智能续航");
                // The result is not used. The call is made after the switch list updates so the
                // smart battery-life state is re-evaluated.
                SpsFuncManager.getInstance(context).isSpsEnabled();
            }
        });

        registerForbidListener();
        registerPhoneStateReceiver();
        registerAppStartReceiver();
    }

    private BroadcastReceiver weChatReceiver;

    /**
     * Every broadcast with this action shows the same fixed notification through
     * showWeChatNotification. The intent carries no message content.
     */
    private void registerWeChatReceiver() {
        weChatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info("Launcher", "registerReceiveWeiChatMessageReceiver action = " + intent.getAction());
                showWeChatNotification();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.action.RECEIVE_WEICHAT_MESSAGE_ACTION");
        // The receiver is registered on the presenter's context and is unregistered in onDetach
        // through unregisterWeChatReceiver.
        context.registerReceiver(weChatReceiver, filter);
    }

    /**
     * 监听UI端OS类型变更的广播
     */
    private BroadcastReceiver osTypeReceiver;

    /**
     * The action is checked again inside onReceive even though the filter holds only that action.
     * On a match, the view re-applies its configuration through onConfigChanged.
     */
    private void registerOsTypeReceiver() {
        osTypeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED")) {
                    HomeView view = getView();
                    if (view != null) {
                        view.onConfigChanged();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED");
        context.registerReceiver(osTypeReceiver, filter);
    }

    /**
     * The notification channel is created before the builder is given channel id "1024". The
     * notification opens the home activity with intent_tag "com.brirevan.weichat", which
     * dealFragmentJump later handles.
     */
    private void showWeChatNotification() {
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

        intent.putExtra("intent_tag", "com.brirevan.weichat");
        // The request code and the notification id share the value 15368 + 1. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing matching PendingIntent instead of creating a new
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 15368 + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(context.getString(R.string.wei_chat_notification))
                .setContentText(context.getString(R.string.receive_new_weichat_message))
                .setAutoCancel(true)
                .setShowWhen(false)
                .setContentIntent(pendingIntent)
                .setTicker(context.getString(R.string.wei_chat_one_chat_msg));
        NotificationUtils.setIcons(context, builder,
                R.drawable.ic_wei_chat_notification_small,
                R.drawable.ic_wei_chat_notification_large);
        if (notificationManager != null) {
            // Because the id is fixed, each new message replaces the previous notification rather
            // than adding another. With auto-cancel set, a tap dismisses it.
            notificationManager.notify(15368 + 1, builder.build());
        }
    }


    private AppStartReceiver appStartReceiver;
    /**
     * The AppStartReceiver registers itself. onDetach calls unregister on this field without a
     * null check, so onAttach must run before onDetach.
     */
    private void registerAppStartReceiver() {
        appStartReceiver = new AppStartReceiver(context);
        appStartReceiver.register();
    }

    /**
     * Reverses onAttach: it unregisters receivers, clears handler callbacks, releases the
     * notification wake lock, cancels sleep, syncs the feature switches, unregisters the mode
     * callback, and unregisters from EventBus last.
     */
    public void onDetach() {
        appStartReceiver.unregister();
        removeHandlerCallbacks();
        clearNotifications();
        unregisterSimChangeReceiver();
        unregisterWeChatReceiver();
        unregisterOsTypeReceiver();
        InsertSimTipWindow.release();

        // PowerUtil.cancelSleep() runs unconditionally on every detach.
        PowerUtil.cancelSleep();

        //取消监听电话通话状态
        if (phoneStateReceiver != null) {
            context.unregisterReceiver(phoneStateReceiver);
        }

        // Three switch ids are synced with the same listener, including "com.brirevan.moment",
        // which onAttach does not query.
        SingletonRegistry.get(FunSwitchManager.class).syncFunSwitch("com.brirevan.moment", funListener);
        SingletonRegistry.get(FunSwitchManager.class).syncFunSwitch("com.brirevan.setting.module.ring", funListener);
        SingletonRegistry.get(FunSwitchManager.class).syncFunSwitch("com.brirevan.nightdisabled", funListener);

        // This matches registerModeChangedCallback, which is called separately from onAttach.
        ModeManager.getInstance().unRegisterModeChangedCallback(modeChangedCallBack);
        EventBus.getDefault().unregister(this);
    }

    private void unregisterWeChatReceiver() {
        if (weChatReceiver != null) {
            context.unregisterReceiver(weChatReceiver);
        }
    }

    /**
     * The null check skips the call when onAttach never ran. Any exception thrown while
     * unregistering is logged instead of propagated.
     */
    private void unregisterOsTypeReceiver() {
        try {
            if (osTypeReceiver != null) {
                context.unregisterReceiver(osTypeReceiver);
            }
        }catch (Exception e){
            Logger.error(TAG, "e: "+e);
        }
    }

    /**
     * 根据未读事件更新应用的未读红点或未读数，并通过事件通知界面刷新
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUnreadChange(final UnreadEvent unreadEvent) {
        // BACKGROUND mode means EventBus delivers this on a background thread when the post comes
        // from the main thread, and on the posting thread otherwise.
        Logger.debug(TAG, "onUnreadChange:unReadEvent=" + unreadEvent);
        int updateType = unreadEvent.getUpdateType();
        final boolean isUnreadPoint = unreadEvent.isUnreadPoint();
        final String packageName = unreadEvent.getPackageName();
        final String activity = unreadEvent.getActivity();
        final int unreadNumber = unreadEvent.getUnreadNumber();
        // An updateType of -1 updates the red-dot state and 1 updates the unread count. Any other
        // value changes nothing. The final locals are captured by the callbacks.
        if (updateType == -1) {
            AppServeImpl.getInstance(AppContext.getApplication()).setAppUnreadPoint(packageName, isUnreadPoint, activity, new AppCallbacks.AppResultCallback() {
                @Override
                public void onSuccess(DbApp dbApp) {
                    EventBus.getDefault().post(UnReadNumberViewEvent.createPointUpdate(dbApp, isUnreadPoint));
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        } else if (updateType == 1) {
            AppServeImpl.getInstance(AppContext.getApplication()).setUnreadNumber(packageName, unreadNumber, activity, new AppCallbacks.AppResultCallback() {
                @Override
                public void onSuccess(DbApp dbApp) {
                    EventBus.getDefault().post(UnReadNumberViewEvent.createNumberUpdate(dbApp, unreadNumber));
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    /**
     * 处理通话状态变换，处理模式切换
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        private PhoneStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The call state comes from TelephonyManager rather than from the intent's extras.
            // That value is forwarded to ModePresenter before any local handling.
            if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = manager.getCallState();
                Logger.debug(TAG, "onCallStateChanged:state=" + state);

                ModePresenter.getInstance(context).onCallStateChanged(state, null);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.debug(TAG, "call 无任何状态~");
                        // A CountEvent with 0 is posted when the line becomes idle and one with 1
                        // when it starts ringing. Off-hook only logs.
                        EventBus.getDefault().post(new CountEvent(0));
                        // If a call-end task is set, it runs once and is cleared, so it does not
                        // run again on the next idle broadcast.
                        if (callEndRunnable != null) {
                            Logger.debug(TAG, "onCallStateChanged:通话过程中发生了状态改变,通话结束了,处理");
                            callEndRunnable.run();
                            callEndRunnable = null;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.debug(TAG, " call 接电话~");
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        EventBus.getDefault().post(new CountEvent(1));
                        Logger.debug(TAG, "call 来电话了~");
                        break;
                }
            }
        }
    }

    private PhoneStateReceiver phoneStateReceiver;
    /**
     * Read and cleared only in PhoneStateReceiver's idle branch.
     */
    private Runnable callEndRunnable;

    private void registerPhoneStateReceiver() {
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Each call adds a new listener to NotificationDataCenter, and nothing here removes one.
     * Posted notifications go to dealPostedNotification and removed ones to the view.
     */
    public void registerNotificationListener() {
        NotificationDataCenter.getInstance().addNotificationListener(new NotificationCallback() {
            @Override
            public void postedNotification(StatusBarNotification sbn) {
                dealPostedNotification(sbn);
            }

            @Override
            public void removedNotification(StatusBarNotification sbn) {
                String notificationKey = NotificationHelper3.getNotificationKey(sbn);
                // When the removed notification is the last one shown, its key is forgotten, so a
                // later post with that key plays sound again.
                if (TextUtils.equals(lastNotificationKey, notificationKey)) {
                    lastNotificationKey = null;
                }
                HomeView view = getView();
                if (view == null) {
                    return;
                }
                view.dealRemovedNotification(sbn);
            }
        });
    }

    /**
     * Pat animations are triggered for any matching notification. Normal notifications are shown
     * only when NotificationHelper3.isActiveProcess() is false, the notification activity is not
     * resumed and no call is active.
     */
    private void dealPostedNotification(StatusBarNotification sbn) {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        if (PaiPopNotification.isPaiyiPaiNotification(sbn)) {
            view.showPaiAnim();
        }
        if (NotificationHelper3.isNormalNotification(sbn)) {
            if (NotificationHelper3.isActiveProcess()) {
                return;
            }

            boolean isActiveCall = QuickDialUtil.isInCall(context);
            Logger.debug(TAG, "dealPostedNotification:NotificationActivity.isResumed=" +
                    NotificationActivity.isResumed + " ; isActiveCall = " + isActiveCall);
            if (NotificationActivity.isResumed || isActiveCall) {
                return;
            }
            String notificationKey = NotificationHelper3.getNotificationKey(sbn);
            // Sound plays only when the key differs from the previous shown notification. For
            // example, posting A gives sound, updating A gives none, posting B gives sound, and
            // posting A again gives sound.
            boolean shouldPlaySound = !Objects.equals(notificationKey, lastNotificationKey);
            lastNotificationKey = notificationKey;
            view.dealPostedNotification(sbn, shouldPlaySound);
        }
    }

    /**
     * Only releases the notification service's wake lock. No posted notification is cancelled
     * here.
     */
    public void clearNotifications() {
        statusBarHelper.releaseWakeLock();
    }

    private void removeHandlerCallbacks() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void unregisterSimChangeReceiver() {
        // This uses the same feature check as registration, so a receiver is only unregistered
        // from LocalBroadcastManager when it could have been registered there.
        if (FeatureSwitch.isSimTipSupported() && simChangeReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(simChangeReceiver);
        }
    }

    public void registerModeChangedCallback() {
        // Paired with unRegisterModeChangedCallback in onDetach.
        ModeManager.getInstance().registerModeChangedCallback(modeChangedCallBack, true);
    }

    /**
     * The motion, event-collection and picture-loop work is posted to the main thread. Callers may
     * therefore invoke this from any thread.
     */
    public void onScreenOn() {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                MotionManager.getInstance().onScreenOn();
                Logger.debug(TAG, "screenListener screenOn");
                SystemEventCollector.collect(context);
                LoopPictureController.getInstance().cancelPlugCheck();
            }
        });

    }

    public void onScreenOff() {
        // Clearing the key makes the first notification after the screen turns back on play sound,
        // even if it repeats the last one.
        lastNotificationKey = null;
        Logger.debug(TAG, "screenListener screenOff");
        statusBarHelper.resetLastSoundKey();
        PopWindowManager.getInstance(context).hideWindowGuidePage();
        PopWindowManager.getInstance(context).showWindowScreenPassword();
        // The Wi-Fi check and close alarm are set only when running on battery. While plugged in,
        // that step is skipped.
        if (!BatteryHelper.getInstance(context).isPluggedIn()) {
            ScreenHelper.getInstance(context).checkWifiStateAndSetCloseAlarm();
        }
        LoopPictureController.getInstance().dealScreenOff();
    }

    /**
     * Sets two hooks on ForbidListener: its activity-state toggle reports isActivityResumed(), and
     * its go-home callback routes through dealLauncherType.
     */
    private void registerForbidListener() {
        ForbidListener.Instance.setActivityState(new Toggleable() {
            @Override
            public boolean isEnabled() {
                return isActivityResumed();
            }
        });
        ForbidListener.Instance.setGoHomeCallback(new ForbidListener.GoHomeCallback() {
            @Override
            public void onGoHome() {
                // When the activity is not resumed, the request is stored in pendingGoHome and
                // replayed by setActivityResumed.
                if (activityResumed) {
                    dealLauncherType(new Intent());
                } else {
                    pendingGoHome = true;
                }
            }
        });
    }

    /**
     * Passed straight to the SimTipServe singleton, so this replaces any listener set there
     * before.
     */
    public void setSimTipListener(SimTipServe.SimStateListener simStateListener) {
        simTipServe.setStateListener(simStateListener);
    }

    /**
     * <p>处理应用允许在手表上移动数据开关</p>
     */
    private void dealFunSwitch(NetFunSwitch nfs) {
        Logger.info(TAG, "dealAppAllowWatchChangeMobile " + nfs);
        if (nfs != null) {
            // Only switch id 236 is acted on. It sets persist.sys.setting.ring to true when the
            // switch status is null or 0 and to false otherwise. Other switches are only logged.
            if (nfs.getSwitchId() == 236) {
                SystemProperties.setBoolean("persist.sys.setting.ring",
                        IntegerChecks.isNullOrZero(nfs.getSwitchStatus()));
            }
        }
    }

    /**
     * The SimChangeReceiver is an inner class of SimTipServe, so it is created through
     * simTipServe. It is reused across calls and registered with LocalBroadcastManager, which only
     * sees in-app broadcasts.
     */
    private void registerSimChangeReceiver() {
        if (FeatureSwitch.isSimTipSupported()) {
            if (simChangeReceiver == null) {
                simChangeReceiver = simTipServe.new SimChangeReceiver();
            }

            LocalBroadcastManager.getInstance(context).registerReceiver(simChangeReceiver,
                    new IntentFilter("com.brirevan.action.sim.change"));
        }
    }

    public void reportBootTime(long bootTime) {
        MonitorBehavior.bootTimeEvent(context, bootTime);
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime() for the difference to be a duration.
     * After one report, the static createCostMillis is reset to 0, so later calls report nothing.
     */
    public void reportAppStartCost(long startTime) {
        if (LauncherApplication.createCostMillis != 0L) {
            MonitorBehavior.appStartCostTimeEvent(context, LauncherApplication.createCostMillis, SystemClock.elapsedRealtime() - startTime);
            LauncherApplication.createCostMillis = 0L;
        }
    }

    /**
     * Returns true only for the PUK-required, network-locked and PIN-required SIM states. Every
     * other state, including absent or ready, returns false.
     */
    public boolean isSimCardLock() {
        boolean isLock = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm.getSimState();
        Logger.info(TAG, "isSimCardLock() simState = " + state);
        switch (state) {
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                isLock = true;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                isLock = true;
                break;
            // There is no break here, but control only falls into the empty default, so the result
            // is still true.
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                isLock = true;
            default:
                break;
        }
        return isLock;
    }

    public int getSimState() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState();
    }


    /**
     * NEW_TASK is needed for starting an activity from a non-activity context.
     * RESET_TASK_IF_NEEDED lets an existing home task be brought forward. Extras are added only
     * when the bundle is not null.
     */
    public static void startHome(Context context, Bundle bundle) {
        Logger.debug(TAG, "startHome bundle = " + bundle);
        Intent home = new Intent(Intent.ACTION_MAIN, null);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (bundle != null) {
            home.putExtras(bundle);
        }
        context.startActivity(home);
    }

    /**
     * The value is sent as the LAUNCHER_TYPE extra that dealLauncherType reads. For example, 1
     * ends up as the clock tag, 0 as the contact tag, and 2 (TYPE_ID) is ignored there.
     */
    public static void startHomeFragment(Context context, int fragment) {
        Logger.debug(TAG, "startHomeFragment fragmentPosition = " + fragment);
        Intent home = new Intent(Intent.ACTION_MAIN, null);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        home.putExtra("com.brirevan.i3launcher.extra.LAUNCHER_TYPE", fragment);
        context.startActivity(home);

    }

    /**
     * <p>判断当前时刻是否在拨打电话或者接入电话</p>
     *
     * @return true:在接电话;false:未接电话
     */
    public boolean isActiveCall() {
        return QuickDialUtil.isInCall(context);
    }

    private void showBindSuccessView(Context context) {
        Logger.debug(TAG, "showBindSuccessView");
        // Pop-up type 4 is passed as it stands to PopWindowManager.
        PopWindowManager.getInstance(context).showPopByType(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitServiceEvent event) {
        if (event == null) {
            return;
        }
        int action = event.getAction();
        int type = event.getType();
        // Each action code maps to one pop-up. Action 5 and any other unlisted value fall through
        // every branch and do nothing.
        if (action == 1) {
            Logger.info(TAG, "receiver shutdown event");

            // A shutdown request while charging is not carried out. It only refreshes the power
            // on/off schedule, and no shutdown tip is shown.
            if (BatteryHelper.getInstance(context).isPluggedIn()) {
                Logger.warning(TAG, "isPluggedIn not shutdown");
                updatePowerOnSetting();
                return;
            }

            PopWindowManager.getInstance(context).showShutdownTip();
        } else if (action == 2) {
            Logger.info(TAG, "receiver recover system event");
            PopWindowManager.getInstance(context).showRecoverTipLayout(event.getType());
        } else if (action == 3) {
            Logger.info(TAG, "receiver insert sim event");
            PopWindowManager.getInstance(context).showInsertSimTip();
        } else if (action == 4) {
            Logger.info(TAG, "receiver bind success event");
            showBindSuccessView(context);
        } else if (action == 6) {
            PopWindowManager.getInstance(context).showBindNumberException(false);
        } else if (action == 7) {
            Logger.info(TAG, "receiver un bind success  isMigrate" + type);
            // The mode manager is torn down with code 7 before the unbind tip is shown, and the
            // event type is passed to that tip.
            ModeManager.getInstance().onDestroy(7);
            PopWindowManager.getInstance(context).showUnBundlingTip(type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IdentifyCodeEvent event) {
        if (event == null) {
            return;
        }
        int action = event.getAction();
        if (action == 1) {
            // Only action 1 with non-empty content opens the code dialog. Each such event creates
            // a new dialog.
            if (TextUtils.isEmpty(event.getContent())) {
                return;
            }
            Logger.debug(TAG, "IdentifyCodeEvent " + event.getContent());
            IdentifyCodeDialog identifyCodeDialog = new IdentifyCodeDialog(context);
            identifyCodeDialog.setCode(event.getContent());
            identifyCodeDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowBindCodeEvent event) {
        // The check runs through RxUtils and the pop-up is shown on the main thread. Errors are
        // logged under this tag instead of being thrown to EventBus.
        RxUtils.callOnMain(() -> doOnCheckBindCode(event))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(isShow -> {
                    if (isShow) {
                        PopWindowManager.getInstance(context).showBindingCode();
                    }
                }, RxUtils.logError(TAG));
    }

    /**
     * Returns true only when the event is not null, no binding-code pop-up is showing and the
     * watch is not bound. Any earlier match logs and returns false.
     */
    private Boolean doOnCheckBindCode(ShowBindCodeEvent event) {
        boolean isShow = false;
        if (event == null) {
            Logger.info(TAG, "event null");
        } else if (PopWindowManager.getInstance(context).isBindingCodeShowing()) {
            Logger.info(TAG, "isShowingBindingCodeLayout");
        } else if (WatchUtil.isBound()) {
            Logger.info(TAG, "ShowBindCodeEvent is bind");
        } else {
            isShow = true;
        }
        return isShow;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowVerifyEvent event) {
        Logger.info(TAG, "onEventMainThread");
        RxUtils.callOnMain(() -> doOnCheckVerify(event))
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(isShow -> {
                    if (isShow) {
                        // The event's bind flag chooses between the verify-code tip and the
                        // bind-number exception pop-up.
                        if (event.isBind()) {
                            PopWindowManager.getInstance(context).showVerifyCodeTip();
                        } else {
                            PopWindowManager.getInstance(context).showBindNumberException(true);
                        }
                    }
                }, RxUtils.logError(TAG));
    }

    /**
     * When charging and the charge-usable property is false, it returns false and waits for an
     * unplug instead of showing anything. Otherwise it returns true unless the event is null or a
     * verify pop-up is already showing.
     */
    private Boolean doOnCheckVerify(ShowVerifyEvent event) {
        boolean isShow = false;
        if (event == null) {
            Logger.info(TAG, "event is null");
            return isShow;
        }
        if (PopWindowManager.getInstance(context).isVerifyCodeShowing()) {
            Logger.info(TAG, "isVerifyingCode");
            return isShow;
        }
        // The property name is split across two literals but reads as one key,
        // persist.sys.charge.usable, with false as the default.
        if (BatteryHelper.getInstance(context).isPluggedIn() && !SystemProperties.getBoolean("persist" +
                ".sys.charge.usable", false)) {
            Logger.info(TAG, "is plugin");
            BatteryHelper.BatteryChangedCallback callback = new BatteryHelper.BatteryChangedCallback() {
                @Override
                public void onBatteryChanged(int level, boolean isSufficient,
                                             boolean isLow, boolean isTooLow, boolean isLockScreenShow) {

                }

                @Override
                public void onPluggedInStatusChanged(boolean isPlugin) {
                    Logger.info(TAG, "onPluggedInStatusChanged : " + isPlugin);
                    // The callback removes itself on the first plug-state change, so it acts at
                    // most once whatever the new state is.
                    BatteryHelper.getInstance(context).removeBatteryChangedCallback(this);
                    if (!isPlugin) {
                        // After an unplug, the same event is posted again (sticky), so
                        // onEventMainThread(ShowVerifyEvent) runs the check a second time. A
                        // re-plug instead drops the event.
                        EventBus.getDefault().postSticky(event);
                    }
                }

                @Override
                public void onQuickCharge(boolean start) {
                }

                @Override
                public void onRawChanged(int level, int defBatteryScale, int finalBatteryScale, int scale, boolean isTooPower,
                                         boolean isLtLevelLow, boolean isQuickCharge, boolean isOnlyQuickChargeVolt,
                                         boolean isExchangeQuickChargeStatus) {
                }
            };
            BatteryHelper.getInstance(context).setBatteryChangedCallback(callback);

            return isShow;
        } else {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Each anti-addiction type opens its own pop-up with the relevant times or app name. Any other
     * type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AntiAddEvent event) {
        if (event == null) {
            return;
        }
        if (event.getAntiType() == AntiAddEvent.ANTI_TYPE.TOTAL) {
            PopWindowManager.getInstance(context).showAntiAddictionTotal(event.getTotalTime());
        } else if (event.getAntiType() == AntiAddEvent.ANTI_TYPE.SINGLE) {
            PopWindowManager.getInstance(context).showSingleAntiAddiction(event.getAppName(), event.getDuration());
        } else if (event.getAntiType() == AntiAddEvent.ANTI_TYPE.REMIND) {
            PopWindowManager.getInstance(context).showAntiAddictionRemind(event.getDuration());
        }
    }

    private void updatePowerOnSetting(){
        Logger.info(TAG, "更新开关机设置");
        // Called only from the shutdown branch when the device is plugged in.
        PowerOffServiceImpl.getInstance().setPowerOnOff();
    }

    public boolean isOnClockFragment() {
        String tag = PreviewFragment.class.getSimpleName();
        HomeActivity homeActivity = null;
        // The view is cast to HomeActivity. With no view attached, the method returns false.
        if ((homeActivity = (HomeActivity) getView()) == null) {
            return false;
        }
        // The clock page counts as shown when a fragment tagged with PreviewFragment's simple
        // class name exists in the support fragment manager.
        PreviewFragment clockFragment = (PreviewFragment) homeActivity.getSupportFragmentManager().findFragmentByTag(tag);
        boolean isOn = clockFragment != null;
        Logger.debug(TAG, "isOnClockFragment: " + isOn);
        return isOn;
    }

    /**
     * 处理launcherType跳转到指定fragment
     */
    public void dealLauncherType(Intent intent) {
        // All three extras fall back to defaults when missing. An empty Intent gives false, -1 and
        // -1, which sends no broadcast and adds no tag.
        boolean isBindSuccessAction = intent.getBooleanExtra("com.brirevan.i3launcher.extra.BIND_SUCCESS", false);

        int fragment = intent.getIntExtra("com.brirevan.i3launcher.extra.LAUNCHER_TYPE_WHERE", -1);

        int type = intent.getIntExtra("com.brirevan.i3launcher.extra.LAUNCHER_TYPE", TYPE_NONE);
        Logger.debug(TAG, "dealLauncherType:bindSuccess=" + isBindSuccessAction +
                ",launcherTypeWhere=" + fragment + ",launcherType=" + type);

        // A LAUNCHER_TYPE_WHERE of 2 sends the system_where broadcast whatever the other extras
        // are.
        if (fragment == TYPE_ID) {
            context.sendBroadcast(new Intent("com.brirevan.launcher.system_where"));

        }

        HomeView view = getView();
        // getView() is used without a null check here. A bind-success intent returns the view
        // home, selects the clock page and shows the welcome guide.
        if (isBindSuccessAction) {
            view.backToHome();
            DynamicPageManager.getInstance().selectPage("CLOCK");
            GuidePageLayout.showWelcome(context);
        } else {
            // Type 2 leaves the intent unchanged.
            if (type == TYPE_ID) {
                return;
            }
            String intentTag = intent.getStringExtra("intent_tag");
            // Type 0 adds the contact tag only when the intent has none, while type 1 always
            // overwrites the tag with the clock tag. These tags are the "intent_tag" values
            // dealFragmentJump reads.
            switch (type) {
                case 0:
                    if (TextUtils.isEmpty(intentTag)) {
                        intent.putExtra("intent_tag", "com.brirevan.contact");
                    }
                    break;
                case 1:
                    intent.putExtra("intent_tag", "com.brirevan.clock");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理fragment跳转到指定位置
     */
    public boolean dealFragmentJump(Intent intent, FrameViewGroup pagerViewGroup) {
        // Returns false only when the intent has no tag. Any non-empty tag returns true, even an
        // unknown one or one whose page could not be selected.
        String intentTag = intent.getStringExtra("intent_tag");
        Logger.debug(TAG, "dealFragmentJump:intentTag=" + intentTag);
        if (TextUtils.isEmpty(intentTag)) {
            return false;
        }

        boolean innerJump = false;
        // Each known tag resets the pager through resetFromClock and asks DynamicPageManager to
        // select the matching page. For contact and chat, a failed selection falls back to
        // launching the app or activity directly.
        switch (intentTag) {
            case "com.brirevan.clock": {
                pagerViewGroup.resetFromClock();
                innerJump = DynamicPageManager.getInstance().selectPage("CLOCK");
                break;
            }
            // The tag literal "com.brirevan.stroy" must match the senders' spelling exactly.
            case "com.brirevan.stroy": {
                pagerViewGroup.resetFromClock();
                innerJump = DynamicPageManager.getInstance().selectPage("STORY");
                dealStoryFragmentJump(intent);
                break;
            }
            case "com.brirevan.contact": {
                pagerViewGroup.resetFromClock();
                innerJump = DynamicPageManager.getInstance().selectPage("CONTACT");
                if (!innerJump) {
                    AppLaunchUtils.launchAppByPackage(context, "com.brirevan.i3launcher", "com.brirevan.i3launcher.other.newContact.view.OSContactActivity");
                }
                break;
            }

            case "com.brirevan.weichat": {
                pagerViewGroup.resetFromClock();
                innerJump = DynamicPageManager.getInstance().selectPage("WEICHAT");
                if (!innerJump) {
                    Intent weiChatIntent = context.getPackageManager().getLaunchIntentForPackage("com.brirevan.weichat");
                    ComponentName componentName = intent.getComponent();
                    Logger.debug(TAG, "dealFragmentJump:weiChatIntent=" + weiChatIntent +
                            ",component=" + componentName);
                    // The fallback launch needs both a launch intent for the package and a
                    // component on the incoming intent, whose class name is passed on. If either
                    // is missing, nothing is launched.
                    if (weiChatIntent != null && componentName != null) {
                        SingletonRegistry.get(AppLauncher.class).launchWithTag(context, weiChatIntent, "com.brirevan.weichat",
                                componentName.getClassName(), "App_Start_Type_Notification");
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        Logger.debug(TAG, "dealFragmentJump:innerJump=" + innerJump);
        return true;
    }


    private void dealStoryFragmentJump(Intent intent) {
        // The "storyIntentExtra" string is parsed as an intent URI and broadcast. Any parse error
        // is caught and logged, and no broadcast is sent.
        String uri = intent.getStringExtra("storyIntentExtra");
        Logger.info(TAG, "dealStoryFragmentJump :" + uri);
        try {
            Intent storyIntent = Intent.parseUri(uri, 0);
            context.sendBroadcast(storyIntent);
        } catch (Exception e) {
            Logger.error(TAG, "dealFragmentJump:", e);
        }
    }

    /**
     * The work runs on the single-thread executor, so overlapping calls are processed one at a
     * time. Only the dialog step returns to the main thread.
     */
    public void checkBetaVersionInvitation() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long betaInvitationCheckTime = LauncherPrefs.getBetaVersionInvitationCheckTime(context);
                long interval = System.currentTimeMillis() - betaInvitationCheckTime;
                // Checks at most once per interval. For example, a previous check one hour ago
                // gives 3,600,000 < 7,200,000, so the method returns.
                if (interval < UNREAD_CHECK_INTERVAL) {
                    return;
                }
                // The check time is saved before the policy and invitation checks, so a check that
                // stops early still uses up the two-hour window.
                LauncherPrefs.setBetaVersionInvitationCheckTime(context, System.currentTimeMillis());

                // 如果此时没有授权
                boolean agreeLog = PolicyHelper.getSwitchValue(context.getApplicationContext(),
                        2373, 0) == 0;
                // When policy switch 2373 reads 0 (the default), the method stops without reading
                // the invitation.
                if (agreeLog) {
                    Logger.debug(TAG, "checkBetaVersionInvitation return: GDPR_SWITCH_BIGDATA == 0");
                    return;
                }

                String invitationJson = LauncherPrefs.getBetaVersionInvitation(context);
                if (TextUtils.isEmpty(invitationJson)) {
                    return;
                }
                Logger.debug(TAG, "checkBetaVersionInvitation: " + invitationJson);

                // A blank or unparseable cached string ends the check quietly and leaves the cache
                // as it is.
                BetaVersionInvitationBean invitation = JSONUtil.fromJSON(invitationJson, BetaVersionInvitationBean.class);
                if (invitation == null) {
                    return;
                }

                // 邀请有有效期，如果过期了，删除本地缓存
                if (invitation.getExpireTime() < System.currentTimeMillis()) {
                    // An expired invitation is deleted from the cache and reported with its expire
                    // time.
                    LauncherPrefs.setBetaVersionInvitation(context, "");
                    BetaVersionReporter.reportOverdue(context, invitation.getExpireTime());
                    return;
                }

                // An invitation marked processed already carries the user's vote from a failed
                // attempt. It is sent again without asking.
                if (invitation.isProcessed()) {
                    joinBetaVersion(invitation);
                    return;
                }
                final HomeView view = getView();
                if (view != null) {
                    // The dialog is shown on the main thread with the invitation's alert text. The
                    // user's answer arrives through onBetaVersionChoice.
                    RxUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            view.showBetaVersionDialog(invitation.getAlertText());
                        }
                    });
                }
            }
        });
    }


    /**
     * The choice is reported first, then applied on the main thread to the cached invitation. When
     * the cache is empty or unparseable, only the report happens.
     */
    public void onBetaVersionChoice(boolean choice) {
        Logger.debug(TAG, "BetaVersionInvitation User Choices: " + choice);
        BetaVersionReporter.reportInvitationResult(context, choice);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                String invitationJson = LauncherPrefs.getBetaVersionInvitation(context);
                Logger.debug(TAG, "BetaVersion dealUserChoices: " + invitationJson);
                if (TextUtils.isEmpty(invitationJson)) {
                    return;
                }

                BetaVersionInvitationBean invitation = JSONUtil.fromJSON(invitationJson, BetaVersionInvitationBean.class);
                if (invitation == null) {
                    return;
                }

                // 设置watchId、vote
                invitation.setWatchId(WatchUtil.getWatchId());

                // The vote is stored as 1 for yes and 0 for no, together with the watch id, before
                // sending.
                invitation.setVote(choice ? 1 : 0);
                joinBetaVersion(invitation);
            }
        });
    }

    /**
     * The request runs on the IO scheduler. A successful result clears the cache. On an HTTP
     * error, the cache is either cleared or kept for a retry.
     */
    private void joinBetaVersion(final BetaVersionInvitationBean invitation) {
        BetaVersionRequest request = new BetaVersionRequest(context);
        request.joinBetaVersion(invitation)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new HttpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        BetaVersionJoinResult result = (BetaVersionJoinResult) o;
                        super.onNext(result);
                        Logger.debug(TAG, "joinBetaVersion result: " + result);
                        BetaVersionReporter.reportCallback(context, result.getCode());
                        // The cached invitation is cleared after any response that reaches onNext,
                        // whatever the result code.
                        LauncherPrefs.setBetaVersionInvitation(context, "");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        Logger.error(TAG, "joinBetaVersion error: " + e);
                        BetaVersionReporter.reportCallback(context, e.getMessage());

                        // An error message of "000005" clears the cache, so this invitation is not
                        // retried.
                        if ("000005".equals(e.getMessage())) {
                            LauncherPrefs.setBetaVersionInvitation(context, "");
                            return;
                        }

                        // 标记为已处理并保留缓存，下次检查时重新上报
                        invitation.setProcessed(true);
                        // Other errors save the invitation with processed = true plus its watch id
                        // and vote. The next check after the interval calls joinBetaVersion
                        // directly.
                        LauncherPrefs.setBetaVersionInvitation(context, JSONUtil.toJSON(invitation));
                    }
                });
    }

    /**
     * Shuts down and drops the executor. Tasks already queued may still finish, and a later
     * checkBetaVersionInvitation creates a new executor.
     */
    public void releaseExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
