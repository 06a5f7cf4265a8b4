/*
 * Manages an always-on-display (AOD) clock window that is laid over the whole screen, and the
 * secure "doze_enabled" setting that lets the system enter AOD. Input comes from an AOD mode
 * listener (events 1, 2 and 3), from broadcast actions, call state, battery and watch-mode
 * callbacks, and from public methods. Each source leads to enterAod, exitAod, closeAodView,
 * closeAodViewDisplay or temporarilyCloseAodViewDisplay. The flags aodShown, reOpenPending,
 * pendingTemporaryClose and batteryLow carry state from one path to another. Exact alarms close
 * the display after a set time or shift the clock every 1800 seconds, and aodView being non-null
 * means a view has been built.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.brirevan.common.resource.constant.HealthConstants;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.keyguard.SlideUnlockView;
import com.brirevan.keyguard.aod.PointerClockAodLayout;
import com.brirevan.themelib.common.aod.AodConfig;
import com.brirevan.ultraframework.aod.AodModeEventManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.os.PowerManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Completable;
import rx.functions.Action0;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

/**
 * 功能：AOD显示、隐藏的实现
 */
public class AodViewController {
    private static final String TAG = "AodViewController";

    /**
     * AOD切换系统属性：true开启
     */
    private static final String AOD_SWITCH_PROPERTY = "persist.sys.aod.switch.status";

    /**
     * AOD显示时长系统属性，0为始终显示时，要计算佩戴状态
     */
    private static final String AOD_DISPLAY_DURATION_PROPERTY = "persist.sys.aod.display.duration";

    /**
     * AOD常亮（测试用），直接进入AOD显示，不做其他判断
     */
    private static final String AOD_ALWAYS_PROPERTY = "persist.sys.aod_always";

    /**
     * The two AOD start actions and the plain start action cause a temporary close in
     * dispatchAction. The two stop actions only switch doze back on through enableAodMode.
     */
    private static final String VIDEOCHAT_AOD_START_ACTION = "com.brirevan.videochat.aod.start";
    private static final String VIDEOCHAT_AOD_STOP_ACTION = "com.brirevan.videochat.aod.stop";
    private static final String VIDEOCHAT_START_ACTION = "com.brirevan.videochat.start";
    private static final String VIDEOCHAT_STOP_ACTION = "com.brirevan.videochat.stop";
    /**
     * On this action dispatchAction closes the display temporarily, unless the intent carries
     * AUTO_SNOOZE_EXTRA set to true.
     */
    public static final String ALARM_RING_ACTION = "com.brirevan.alarmclock.action.RING_ALARM";
    private static final String EARTHQUAKE_ARRIVAL_ACTION = "com.brirevan.action.earthquake.arrival";
    /**
     * Boolean extra read from the ring intent. When it is absent it defaults to false, so a ring
     * without it still closes the display.
     */
    private static final String AUTO_SNOOZE_EXTRA = "isAutoSnooze";

    /**
     * Used only as the delay of the pixel-move alarm: 1800 s × 1000 = 1,800,000 ms, which is 30
     * minutes.
     */
    private static final int AOD_REOPEN_DELAY_SECONDS = 1800;

    /**
     * 电量低关键字
     */
    private static final String BATTERY_LOW_KEY = "KEY_LOW";

    /**
     * 电量高关键字
     */
    private static final String BATTERY_HIGH_KEY = "KEY_HIGH";

    /**
     * 闹钟响铃系统属性
     */
    public static final String ALARM_RINGING_PROPERTY = "persist.sys.alarmring";

    /**
     * 移动像素的间距：5个像素点
     */
    private static final int MOVE_PIXEL_STEP = 5;

    /**
     * 默认显示时长
     */
    private static final int DEFAULT_DISPLAY_DURATION = 30;

    /**
     * 0数值
     */
    private static final int ZERO_VALUE = 0;

    /**
     * nfc 前台展示通知
     */
    public static final String NFC_FRONT_DISPLAY_ACTION = "com.brirevan.cardpack.nfc_front_display";

    /**
     * 低电百分比
     */
    private static final int LOW_BATTERY_PERCENT = 30;

    /**
     * Kept in a field so the listener object registered with AodModeEventManager stays reachable
     * for the life of this controller.
     */
    private AodModeEventManager.Listener aodModeListener;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Always the application context, set in the constructor, so the long-lived receivers and
     * alarms do not hold an Activity.
     */
    private Context context;
    /**
     * Built lazily by getAodView and set back to null by clearAodView after the window is removed.
     * closeAodView and temporarilyCloseAodViewDisplay do nothing while it is null.
     */
    private UnlockView aodView;
    private WindowManager windowManager;
    /**
     * Built once in the constructor with the screen size known at that moment. The same instance
     * is reused for every addView and updateViewLayout call.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Handle of the 3-second timer that sends the device to sleep after AOD exits. A null value
     * means no timer is pending.
     */
    private Subscription countDownSubscription;
    /**
     * Set by reOpenAodMode when enterAod declines to show the view. The next
     * startEnterAodCountDown clears it and skips its sleep timer once.
     */
    private boolean reOpenPending = false;
    /**
     * True only after updateBatteryLow received exactly "KEY_LOW". While it is true,
     * deferCloseOnLowBattery schedules a close and the countdown does not put the device to sleep.
     */
    private boolean batteryLow = false;

    /**
     * 标志位，表示进入AOD模式后AOD是否已正常显示
     */
    private boolean aodShown = false;

    /**
     * Optional; every use checks it for null. It receives a text tag that tells which action
     * (slide or long power press) dismissed AOD.
     */
    UnlockViewController viewCallback;

    /**
     * 退出AOD时是否需要临时关闭AOD显示
     */
    private boolean pendingTemporaryClose = false;

    /**
     * Fires when the slide-to-unlock gesture on the AOD view completes. It cancels the close alarm
     * and the sleep countdown as well, so neither acts after the user has unlocked.
     */
    private final SlideUnlockView.TriggerCallback slideUnlockCallback = new SlideUnlockView.TriggerCallback() {
        @Override
        public void onTrigger() {
            Logger.info(TAG, "onTriggered...");
            if (viewCallback != null) {
                Logger.info(TAG, "hideWindowUnlockLayout");
                viewCallback.showText("aod.onTriggered");
            }

            //关闭AOD
            closeAodView();
            cancelCloseDisplayTimer(context);
            cancelCountDownTask();
        }

        @Override
        public void onProgress(float progress) {

        }
    };

    /**
     * Only two callbacks act. A level below 30% while unplugged during AOD mode ends the display,
     * and plugging in removes the view. The test property AOD_ALWAYS_PROPERTY overrides both.
     */
    private final BatteryHelper.BatteryChangedCallback batteryCallback = new BatteryHelper.BatteryChangedCallback() {

        @Override
        public void onRawChanged(int level, int scale, int currentMicroAmps, int voltage, boolean charging, boolean plugged, boolean quickCharge,
                                 boolean lowBattery, boolean wireless) {

        }

        @Override
        public void onBatteryChanged(int level, boolean plugged, boolean quickCharge, boolean lowBattery,
                                     boolean wireless) {
            try {
                // All three conditions are needed. For example, level 29 while plugged does
                // nothing, and level 29 unplugged but outside AOD mode also does nothing.
                if (!plugged && level < LOW_BATTERY_PERCENT && AodModeEventManager.getInstance().isAodMode()) {
                    if (SystemProperties.getBoolean(AOD_ALWAYS_PROPERTY, false)) {
                        //不执行关闭AOD
                        return;
                    }
                    //关闭AOD显示
                    Logger.info(TAG, "\u7535\u91cf\u5c0f\u4e8e30%\uff0c\u5173\u95edAOD...");
                    // Unlike closeAodView, this also turns doze off and puts the screen back to
                    // sleep, so the system does not bring AOD straight back.
                    closeAodViewDisplay();
                }
            } catch (NoSuchServiceException ex) {
                Logger.info(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
            }
        }

        @Override
        public void onQuickCharge(boolean quickCharge) {

        }

        @Override
        public void onPluggedInStatusChanged(boolean isPlugged) {
            // Plugging in removes the view without touching doze. Unplugging does nothing here.
            if (isPlugged) {
                if (SystemProperties.getBoolean(AOD_ALWAYS_PROPERTY, false)) {
                    //不执行关闭AOD
                    return;
                }
                //关闭AOD
                closeAodView();
            }
        }
    };

    /**
     * Registered in the constructor. Any mode other than NORMAL ends the display: during AOD mode
     * doze is also turned off, and outside it only the window is removed.
     */
    OnModeChangedCallBack modeCallback = new OnModeChangedCallBack() {
        @Override
        public void onModeChanged(Mode mode) {
            if (Mode.NORMAL != mode) {
                try {
                    if (AodModeEventManager.getInstance().isAodMode()) {
                        Logger.info(TAG, "\u5f53\u524d\u975e\u6b63\u5e38\u6a21\u5f0f\uff0c\u5173\u95edAOD\u5c55\u793a...");
                        closeAodViewDisplay();
                    } else {
                        closeAodView();
                    }
                } catch (NoSuchServiceException ex) {
                    Logger.info(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
                }
            }
        }

        @Override
        public void onLongBatteryPreparedChanged(boolean enable) {

        }
    };

    /**
     * onReceive moves the work off the main thread through RxUtils' IO scheduler. dispatchAction
     * therefore runs in the background, and any exception it throws is only logged.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Observable.just("onReceive...").subscribeOn(RxUtils.getIoScheduler()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    dispatchAction(context, intent);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    Logger.error(TAG, "onReceive error", e);
                }
            });
        }
    };

    /**
     * The order of steps matters. windowManager and layoutParams must exist before
     * registerAodModeCallback, because that call may run enterAod at once if AOD mode is already
     * active. telephonyManager must be set before registerCallStateListener reads it.
     */
    public AodViewController(Context context, UnlockViewController viewCallBack) {
        // Only the application context is kept, for the receivers, alarms and windows, which live
        // as long as this controller.
        this.context = context.getApplicationContext();
        this.viewCallback = viewCallBack;

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams(this.context);
        ModeManager.getInstance().registerModeChangedCallback(modeCallback, true);
        registerAodModeCallback();
        registerActionReceiver();
        // It may be null; registerCallStateListener then registers nothing.
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        registerCallStateListener();
        // Sets the helper's callback, so calling this method again for the same helper would
        // change which controller receives battery events.
        BatteryHelper.getInstance(this.context).setBatteryChangedCallback(batteryCallback);
    }

    /**
     * The listener is created and registered inside a Completable, with results observed on
     * MainThreadScheduler. Only CALL_STATE_RINGING is handled; the other states fall through the
     * switch.
     */
    private void registerCallStateListener() {
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                if (telephonyManager != null) {
                    phoneStateListener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            super.onCallStateChanged(state, incomingNumber);
                            switch (state) {
                                case TelephonyManager.CALL_STATE_RINGING:
                                    try {
                                        // Removes the AOD view 500 ms after the phone starts
                                        // ringing, through RxUtils.runAfterBackground. A failure
                                        // to schedule is logged as a warning and nothing more.
                                        RxUtils.runAfterBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeAodView();
                                            }
                                        }, 500L);
                                    } catch (Exception e) {
                                        Logger.warning(TAG, "onCallStateChanged error = " + e);
                                    }
                                    break;
                            }
                        }
                    };
                    // Uses LISTEN_CALL_STATE only, so onCallStateChanged is the only method of the
                    // listener that gets called.
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }).observeOn(MainThreadScheduler.getInstance()).subscribe();

    }

    /**
     * 获取aodView，为空时创建
     *
     * @return aodView
     */
    private UnlockView getAodView() {
        // The view is built once and reused until clearAodView resets the field. Any method that
        // calls getAodView while the field is null, such as exitAod or updateAodView, builds a new
        // view.
        if (aodView == null) {
            AodConfig config = AodServer.getInstance(context).getCurrentConfig();
            aodView = createAodView(config);
            // A null config (none from AodServer) gives layout type 0 and leaves the source path
            // unset. initViewSource still runs in that case.
            if (config != null) {
                aodView.setSourcePath(config.getSourcePath());
            }
            aodView.initViewSource();
            aodView.setSlideUnlockCallback(slideUnlockCallback);
        }
        return aodView;
    }

    /**
     * 创建AodView
     */
    private UnlockView createAodView(AodConfig currentAodConfig) {
        // Every layout type, including the default branch, currently returns a
        // PointerClockAodLayout, so a config's layout type does not change which view is built.
        int configLayoutType = getConfigLayoutType(currentAodConfig);
        switch (configLayoutType) {
            case 0:
                return new PointerClockAodLayout(context);
            case 1:
                return new PointerClockAodLayout(context);
            case 2:
                return new PointerClockAodLayout(context);
            case 3:
                return new PointerClockAodLayout(context);
            default:
                //其他类型
                return new PointerClockAodLayout(context);
        }
    }

    /**
     * Returns 0 when there is no config; otherwise it returns the config's layout type unchanged.
     */
    private int getConfigLayoutType(AodConfig currentAodConfig) {
        int configLayoutType = 0;
        if (currentAodConfig != null) {
            Logger.info(TAG, "currentAodConfig = " + currentAodConfig);
            configLayoutType = currentAodConfig.getLayoutType();
        }
        return configLayoutType;
    }

    /**
     * 清空AOD view，并取消倒计时
     */
    private void clearAodView() {
        // Called only after the view has been removed from the window. It also cancels the sleep
        // countdown, so a view closed before the 3 s timer fires never triggers sleep from that
        // timer.
        Logger.info(TAG, "clearAodView...");
        aodView = null;
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and the check skips the
     * rest.
     */
    private void cancelCountDownTask() {
        Logger.info(TAG, "cancelCountDowTask...");
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    /**
     * The receiver is registered here, with no permission or handler, from the constructor.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIDEOCHAT_AOD_START_ACTION);
        intentFilter.addAction(VIDEOCHAT_AOD_STOP_ACTION);
        intentFilter.addAction(VIDEOCHAT_START_ACTION);
        intentFilter.addAction(VIDEOCHAT_STOP_ACTION);
        intentFilter.addAction(ALARM_RING_ACTION);//闹钟响铃，关闭AOD的广播
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(NFC_FRONT_DISPLAY_ACTION);
        intentFilter.addAction(EARTHQUAKE_ARRIVAL_ACTION);
        context.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * 派发广播动作
     */
    private void dispatchAction(Context context, Intent intent) {
        // Null intents and intents with an empty action are ignored. Actions not listed in the
        // switch fall through with no effect.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.info(TAG, "action = " + action);
        switch (action) {
            case VIDEOCHAT_AOD_START_ACTION:
            case VIDEOCHAT_START_ACTION:
            case NFC_FRONT_DISPLAY_ACTION:
            case EARTHQUAKE_ARRIVAL_ACTION: {
                //临时关闭AOD显示
                temporarilyCloseAodViewDisplay();
                break;
            }
            case VIDEOCHAT_AOD_STOP_ACTION:
            case VIDEOCHAT_STOP_ACTION: {
                //打开AOD模式
                enableAodMode();
                break;
            }
            // For example, a ring intent with isAutoSnooze true is only logged, and the AOD view
            // stays on screen.
            case ALARM_RING_ACTION: {
                //关闭AOD
                boolean isAutoSnooze = intent.getBooleanExtra(AUTO_SNOOZE_EXTRA, false);
                Logger.info(TAG, "isAutoSnooze = " + isAutoSnooze);
                if (!isAutoSnooze) {
                    //非自动延时时临时关闭AOD
                    temporarilyCloseAodViewDisplay();
                }
                break;
            }
            case Intent.ACTION_SCREEN_OFF: {
                onScreenOff();
                break;
            }
        }
    }

    /**
     * 长按power键：500毫秒后关闭AOD并显示启动器
     */
    public void handlePowerKey() {
        // Waits 500 ms with Completable.timer, then removes the view and notifies viewCallback.
        // Errors are logged at info level.
        Completable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Action0() {
                                @Override
                                public void call() {
                                    // If no view exists when the timer fires, the method neither
                                    // notifies viewCallback nor calls closeAodView.
                                    if (aodView == null) {
                                        return;
                                    }

                                    //显示启动器
                                    if (viewCallback != null) {
                                        Logger.info(TAG, "hideWindowUnlockLayout");
                                        viewCallback.showText("aod.long.click.powerkey");
                                    }

                                    //关闭AOD
                                    closeAodView();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    Logger.info(TAG, "handlePowerKey error", e);
                                }
                            }
                );


    }

    /**
     * 灭屏时检查AOD状态
     */
    private void onScreenOff() {
        // The switch property is read on the receiver's thread, before the work moves on, and the
        // runnable uses that captured value.
        final boolean isAodSwitchOpen = SystemProperties.getBoolean(AOD_SWITCH_PROPERTY, false);
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // While in AOD mode, a screen-off with aodShown still false means enterAod
                    // never showed the view, so the display is ended. Outside AOD mode, doze is
                    // switched back on, but only when the AOD switch is on.
                    if (AodModeEventManager.getInstance().isAodMode()) {
                        if (!aodShown) {
                            Logger.info(TAG, "\u6ca1\u6709\u6536\u5230\u8fdb\u5165AOD\u7684\u7cfb\u7edf\u56de\u8c03\uff0c\u4e0d\u663e\u793aAOD...");
                            closeAodViewDisplay();
                        }
                    } else {
                        if (isAodSwitchOpen) {
                            //未处于AOD模式时重新打开AOD模式
                            Logger.info(TAG, "\u5df2\u706d\u5c4f\uff0c\u91cd\u65b0\u6253\u5f00AOD\u6a21\u5f0f...");
                            enableAodMode();
                        }
                    }
                } catch (NoSuchServiceException e) {
                    Logger.error(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
                }
            }
        });
    }

    /**
     * Any value other than "KEY_LOW", including null, sets batteryLow to false, because the
     * comparison is made on the constant.
     */
    public void updateBatteryLow(String from) {
        batteryLow = BATTERY_LOW_KEY.equals(from);
    }

    /**
     * 电量低时，延后临时关闭AOD显示
     */
    public void deferCloseOnLowBattery() {
        // Marks pendingTemporaryClose before scheduling, so that exitAod also performs the
        // temporary close if AOD exits first. The flag is cleared when AOD is entered again (event
        // 1).
        if (batteryLow) {
            pendingTemporaryClose = true;
            scheduleTemporaryClose(500L);
        }
    }

    /**
     * Public entry point that runs temporarilyCloseAodViewDisplay after delayMs on the RxJava
     * timer's default scheduler. Errors are only logged.
     */
    public void scheduleTemporaryClose(long delayMs) {
        Logger.info(TAG, "temporarilyCloseAodViewDisplayDelay " + delayMs);
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                          @Override
                          public void call(Long value) {
                              temporarilyCloseAodViewDisplay();
                          }
                      }, new Action1<Throwable>() {
                          @Override
                          public void call(Throwable e) {
                              Logger.error(TAG, "temporarilyCloseAodViewDisplayDelay", e);
                          }
                      }
                );
    }

    /**
     * 一次性关闭AOD
     */
    public void temporarilyCloseAodViewDisplay() {
        // The order is: remove the window, turn doze off, then after 500 ms turn doze back on
        // (only if the switch is open) and drop any sleep countdown. The system can therefore
        // enter AOD again later without the view staying now.
        Logger.info(TAG, "temporarilyCloseAodViewDisplay...");
        // With no view there is nothing on screen to close, so doze is left as it is and no
        // re-enable is scheduled.
        if (aodView == null) {
            Logger.info(TAG, "aodView is null...");
            return;
        }
        closeAodView();
        disableAodMode(context);
        Completable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribe(new Action0() {
                               @Override
                               public void call() {
                                   // The countdown is cancelled after doze is re-enabled, so any
                                   // sleep timer started by exitAod during the gap does not fire.
                                   enableAodMode();

                                   cancelCountDownTask();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable e) {
                                   Logger.error(TAG, "temporarilyCloseAodViewDisplay error", e);
                               }
                           }
                );
    }

    /**
     * 注册进入AOD模式回调监听
     */
    private void registerAodModeCallback() {
        //注册AOD模式回调
        aodModeListener = new AodModeEventManager.Listener() {
            // Event 1 enters AOD, event 2 exits it and event 3 refreshes it. Any other event value
            // is only logged.
            @Override
            public void aodModeEvent(int event) {
                super.aodModeEvent(event);
                Logger.info(TAG, "aodModeEvent -> " + event);
                switch (event) {
                    case 1:
                        Logger.info(TAG, "\u8fdb\u5165AOD\u6a21\u5f0f...");
                        // A new entry clears any low-battery close that was deferred, so an older
                        // request cannot end this new AOD session.
                        pendingTemporaryClose = false;
                        enterAod();
                        break;
                    case 2:
                        Logger.info(TAG, "\u9000\u51faAOD\u6a21\u5f0f...");
                        // aodShown is reset after exitAod returns, so that exitAod and anything it
                        // starts still see the state of the session that is ending.
                        exitAod();
                        aodShown = false;

                        break;
                    case 3:
                        Logger.info(TAG, "\u66f4\u65b0AOD\u6a21\u5f0f...");
                        updateAodView();
                        break;
                }
            }
        };

        //添加AOD模式回调
        try {
            // If the system is already in AOD mode when registering, enterAod runs at once rather
            // than waiting for event 1. Without AOD support the service throws, and the method
            // only logs.
            AodModeEventManager.getInstance().registerAodCallback(aodModeListener);
            if (AodModeEventManager.getInstance().isAodMode()) {
                enterAod();
            }
        } catch (NoSuchServiceException e) {
            Logger.error(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
        }
    }

    private void updateAodView() {
        // The switch property is read on Schedulers.io() and the decision is made on
        // MainThreadScheduler. onError is empty, so a failure in the chain is dropped silently.
        Observable.just(SystemProperties.getBoolean(AOD_SWITCH_PROPERTY, false))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean isAodSwitchOpen) {
                        //AOD更新
                        try {
                            // The first branch matches "in AOD mode but never shown". The second
                            // matches "switch off or not in AOD mode". Only with the switch on,
                            // AOD mode active and aodShown true does the clock get refreshed.
                            if (AodModeEventManager.getInstance().isAodMode() && !aodShown) {
                                Logger.info(TAG, "\u6ca1\u6709\u6536\u5230\u8fdb\u5165AOD\u7684\u7cfb\u7edf\u56de\u8c03\uff0c\u4e0d\u663e\u793aAOD...");
                                closeAodViewDisplay();
                            } else {
                                if (!isAodSwitchOpen || !AodModeEventManager.getInstance().isAodMode()) {
                                    Logger.info(TAG, "aod switch is close...");
                                    closeAodView();
                                    reOpenAodMode();
                                } else {
                                    Logger.info(TAG, "updateAodView...");
                                    // getAodView builds a view if none exists, so a refresh can
                                    // create a view that is not yet attached to any window.
                                    getAodView().refreshClock();
                                }
                            }
                        } catch (NoSuchServiceException e) {
                            Logger.info(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
                        }

                    }
                });
    }

    /**
     * 测试状态下进入AOD显示
     */
    private void enterAodInTestStatus() {
        // Shows the view with no checks and does not set aodShown. It schedules a pixel move with
        // direction MOVE_PIXEL_STEP - MOVE_PIXEL_STEP = 5 - 5 = 0, due 1800 s later.
        Logger.info(TAG, "enterAodInTestStatus...");
        // On the main thread the window is attached or updated directly; otherwise the same work
        // goes to RxUtils.runInBackground. A view that already has a parent is updated, and a view
        // without one is added; enterAod(true) marks the first attach.
        if (isUiThread()) {
            if (getAodView().getView().getParent() != null) {
                windowManager.updateViewLayout(getAodView().getView(), layoutParams);
                getAodView().enterAod(false);
            } else {
                windowManager.addView(getAodView().getView(), layoutParams);
                getAodView().enterAod(true);
            }
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (getAodView().getView().getParent() != null) {
                        windowManager.updateViewLayout(getAodView().getView(), layoutParams);
                        getAodView().enterAod(false);
                    } else {
                        windowManager.addView(getAodView().getView(), layoutParams);
                        getAodView().enterAod(true);
                    }
                }
            });
        }
        //30分钟后移动像素
        scheduleMovePixelAlarm(AOD_REOPEN_DELAY_SECONDS, MOVE_PIXEL_STEP - MOVE_PIXEL_STEP);
    }

    /**
     * The checks run in a fixed order, and the first failing one removes the view and calls
     * reOpenAodMode: AOD switch, call state, watch mode, battery below 30%, night hours, and
     * "always show" while the watch is not worn. When AOD_ALWAYS_PROPERTY is set, all of them are
     * skipped.
     */
    private void enterAod() {
        //AOD常亮测试属性
        if (SystemProperties.getBoolean(AOD_ALWAYS_PROPERTY, false)) {
            enterAodInTestStatus();
            return;
        }

        //是否打开了AOD开关 ture打开
        boolean isAodSwitchOpen = SystemProperties.getBoolean(AOD_SWITCH_PROPERTY, false);
        if (!isAodSwitchOpen) {
            Logger.info(TAG, "aod switch is close...");
            closeAodView();
            reOpenAodMode();
            return;
        }

        //是否在来电
        boolean isInCall = isInCall();
        // isInCall is true for both ringing and off-hook states, because it tests for anything
        // other than idle.
        if (isInCall) {
            Logger.info(TAG, "\u6765\u7535\u4e2d\uff0c\u4e0d\u663e\u793aAOD...");
            closeAodView();
            reOpenAodMode();
            return;
        }

        //是否为正常模式，非正常模式不显示AOD表盘
        Mode currentMode = ModeManager.getInstance().getCurrentMode();
        Logger.info(TAG, "current watch mode = " + currentMode);
        if (Mode.NORMAL != currentMode) {
            //非正常模式
            Logger.info(TAG, "\u5f53\u524d\u975e\u6b63\u5e38\u6a21\u5f0f\uff0c\u4e0d\u663e\u793aAOD...");
            closeAodView();
            reOpenAodMode();
            return;
        }

        //电量是否在30%以下
        int batteryLevel = BatteryHelper.getInstance(context).getBatteryLevel();
        Logger.info(TAG, "current batteryLevel = " + batteryLevel);
        // The comparison is strict: level 29 closes, while level 30 goes on to the hour check.
        if (batteryLevel < LOW_BATTERY_PERCENT) {
            //电量小于30%
            Logger.info(TAG, "\u7535\u91cf\u5c0f\u4e8e30%\uff0c\u4e0d\u663e\u793aAOD...");
            closeAodView();
            reOpenAodMode();
            return;
        }

        //22点～6点之间不显示AOD
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Logger.info(TAG, "current hour = " + hour);
        // HOUR_OF_DAY is 0–23 in the device's time zone. Hours 22, 23 and 0 through 5 close the
        // view; for example 5 closes and 6 proceeds.
        if (hour == 22 || hour == 23 || hour < 6) {
            closeAodView();
            reOpenAodMode();
            return;
        }

        //佩戴状态
        int wearState = PrefsValues.getInt(context, "KEY_SENSOR_WEAR_STATE", HealthConstants.WearState.hallOpen.getCode());
        // A value of 0 means always display.
        int displayDuration = SystemProperties.getInt(AOD_DISPLAY_DURATION_PROPERTY, DEFAULT_DISPLAY_DURATION);

        Logger.info(TAG, "wearState = " + wearState + ", \u663e\u793a\u65f6\u957f = " + displayDuration);
        // Applies only when the duration is 0. A wear-state code below wearMayBe's code counts as
        // not worn, and the stored value falls back to the hallOpen code when unset.
        if (displayDuration == ZERO_VALUE && HealthConstants.WearState.wearMayBe.getCode() > wearState) {
            Logger.info(TAG, "\u7528\u6237\u8bbe\u7f6e\u4e3a\u59cb\u7ec8\u663e\u793a\uff0c\u4f46\u672a\u4f69\u6234\uff0c\u4e0d\u663e\u793aAOD\u8868\u76d8...");
            //停止显示
            closeAodView();
            reOpenAodMode();
            return;
        }
        // Set before the view is attached, so that onScreenOff and updateAodView treat this
        // session as shown.
        aodShown = true;
        // Uses the same attach-or-update logic as the test path; if the view is already attached,
        // only its layout is updated.
        if (isUiThread()) {
            if (getAodView().getView().getParent() != null) {
                windowManager.updateViewLayout(getAodView().getView(), layoutParams);
                getAodView().enterAod(false);
            } else {
                windowManager.addView(getAodView().getView(), layoutParams);
                getAodView().enterAod(true);
            }
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (getAodView().getView().getParent() != null) {
                        windowManager.updateViewLayout(getAodView().getView(), layoutParams);
                        getAodView().enterAod(false);
                    } else {
                        windowManager.addView(getAodView().getView(), layoutParams);
                        getAodView().enterAod(true);
                    }
                }
            });
        }
        // A nonzero duration schedules the close alarm; for example the default 30 fires at now +
        // 30,000 ms. A duration of 0 schedules a pixel move in direction 0 instead, 1,800,000 ms
        // later.
        if (displayDuration != ZERO_VALUE) {
            //创建闹钟，displayDuration秒后关闭AOD显示
            Logger.info(TAG, "\u521b\u5efa\u5173\u95edAOD\u663e\u793a\u95f9\u949f\uff0c\u89e6\u53d1\u65f6\u957f -> " + displayDuration);
            scheduleCloseAlarm(displayDuration);
        } else {
            //30分钟后移动像素
            scheduleMovePixelAlarm(AOD_REOPEN_DELAY_SECONDS, MOVE_PIXEL_STEP - MOVE_PIXEL_STEP);

        }
    }

    /**
     * 重新打开AOD模式,用于不进入AOD显示的任何场景
     */
    private void reOpenAodMode() {
        // The flag makes the next startEnterAodCountDown skip the sleep timer once. Doze is then
        // turned off and the screen is woken and put back to sleep.
        Logger.info(TAG, "reOpenAodMode...");
        reOpenPending = true;
        disableAodModeInSleep(context);
    }

    /**
     * 显示闹钟，触发时关闭AOD显示状态
     *
     * @param displayDuration 显示时长（秒）
     */
    private void scheduleCloseAlarm(long displayDuration) {
        // Uses an exact RTC_WAKEUP alarm at wall-clock time, so the alarm wakes the device. The
        // seconds are multiplied by 1000 as a long; for example 45 gives 45,000 ms.
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + displayDuration * 1000,
                buildCloseAlarmIntent());
    }

    /**
     * The PendingIntent is rebuilt with the same action and request code each time, so
     * cancelCloseDisplayTimer matches the alarm that scheduleCloseAlarm set. FLAG_ONE_SHOT means
     * it can be sent only once.
     */
    private PendingIntent buildCloseAlarmIntent() {
        //关闭AOD显示的广播
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_A0D_DISPLAY_ALARM");
        return PendingIntent.getBroadcast(context, 9527, intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    private void cancelCloseDisplayTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "cancelCloseDisplayTimer fail, alarmManager is null");
            return;
        }
        // AlarmManager.cancel matches by intent equality, so cancelling with a freshly built but
        // equal PendingIntent removes the pending close alarm.
        alarmManager.cancel(buildCloseAlarmIntent());
    }

    /**
     * 退出AOD时，关闭相关的闹钟延时器
     */
    private void exitAod() {
        // Pending timers and alarms are cleared first, so a close or pixel-move alarm from the
        // ending session cannot act after exit.
        cancelCountDownTask();
        cancelMovePixelAlarm(context);
        cancelCloseDisplayTimer(context);

        // If a close was deferred for low battery, the temporary close replaces the normal exit.
        // The view's exit step and the sleep countdown are skipped.
        if (pendingTemporaryClose) {
            temporarilyCloseAodViewDisplay();
            pendingTemporaryClose = false;
            return;
        }
        // getAodView builds a view if none exists, so exitAod runs on a view even after
        // closeAodView has cleared the field.
        if (isUiThread()) {
            getAodView().exitAod();
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    getAodView().exitAod();
                }
            });
        }

        //闹钟响铃、通话中时，不需要倒计时后灭屏
        boolean isVideoChatActive = isAlarmClockRinging() || isVideoChatActive() || isInCall();
        // Despite its name, the local combines three states: alarm ringing, a call or video chat,
        // and a call. If any of them is true, no sleep countdown starts.
        if (!isVideoChatActive) {
            startEnterAodCountDown();
        }
    }

    /**
     * Calls the view's closeAodView, detaches it if it has a parent, then clears the field and the
     * countdown. On a non-main thread this work goes to RxUtils.runInBackground.
     */
    private void closeAodView() {
        Logger.info(TAG, "closeAodView...");
        if (aodView == null) {
            Logger.info(TAG, "aodView is null...");
            return;
        }
        if (isUiThread()) {
            getAodView().closeAodView();
            if (getAodView().getView().getParent() != null) {
                windowManager.removeView(getAodView().getView());
            }
            clearAodView();
        } else {
            RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    getAodView().closeAodView();
                    if (getAodView().getView().getParent() != null) {
                        windowManager.removeView(getAodView().getView());
                    }
                    clearAodView();
                }
            });
        }
    }

    private void startEnterAodCountDown() {
        Logger.info(TAG, "startEnterAodCountDown");
        // reOpenPending is used up once: one skipped countdown clears it, and the next exit starts
        // the timer normally.
        if (reOpenPending) {
            reOpenPending = false;
            Logger.info(TAG, "\u4e34\u65f6\u9000\u51faAOD\u6a21\u5f0f...");
            return;
        }
        // Replaces the stored subscription, which is reset to null when the timer completes. When
        // batteryLow is true at the moment it fires, the device is not sent to sleep.
        countDownSubscription = Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        countDownSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(Long value) {
                        Logger.info(TAG, "goToSleep...");
                        if (batteryLow) {
                            return;
                        }
                        PowerUtil.goToSleepIfNeeded(context);
                    }
                });
    }

    /**
     * Compares the current thread with the main Looper's thread; the result decides whether window
     * calls run directly or are handed to RxUtils.
     */
    private boolean isUiThread() {
        Thread currentThread = Thread.currentThread();
        Logger.debug(TAG, "isUiThread called" + " currentThread=" + currentThread);
        return Looper.getMainLooper().getThread().equals(currentThread);
    }

    /**
     * Returns at once when the AOD switch is off, so neither doze nor the view is touched.
     * Otherwise doze is turned off, the screen cycles, and 500 ms later the view is removed on
     * MainThreadScheduler.
     */
    public void closeAodViewDisplay() {
        Logger.info(TAG, "closeAodViewDisplay...");
        if (!SystemProperties.getBoolean(AOD_SWITCH_PROPERTY, false)) {
            Logger.info(TAG, "AOD\u5f00\u5173\u5173\u95ed,\u4e0d\u5904\u7406\u5173\u95ed\u903b\u8f91...");
            return;
        }
        //关闭doze并灭屏
        disableAodModeInSleep(context);

        Logger.info(TAG, "delay closeAodView...");
        // onError is empty, so a failed timer leaves the view in place with no log entry.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long value) {
                        //延后500毫秒关闭AOD
                        closeAodView();
                    }
                });
    }

    /**
     * 创建AOD窗口布局参数
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        // The window is full screen with its origin at the top left, using the width and height
        // read once here. TYPE_PRIORITY_PHONE places it above ordinary app windows.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = ScreenUtil.getScreenWidth(context);
        params.height = ScreenUtil.getScreenHeight(context);
        params.x = 0;
        params.y = 0;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        params.alpha = 1f;
        return params;
    }


    /**
     * 关闭系统的Doze Mode
     */
    public void disableAodMode(Context context) {
        // Only writes when the value is 1. A missing "doze_enabled" setting makes
        // Settings.Secure.getInt throw SettingNotFoundException, which is caught and logged.
        Logger.info(TAG, "disableAodMode...");
        try {
            int dozeEnabled = Settings.Secure.getInt(context.getContentResolver(), "doze_enabled");
            Logger.debug(TAG, "current doze_enabled = " + dozeEnabled);
            if (dozeEnabled == 1) {
                //关闭doze
                Settings.Secure.putInt(context.getContentResolver(), "doze_enabled", 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.info(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
        }
    }

    /**
     * 关闭系统的Doze Mode，然后唤醒并重新灭屏
     */
    public void disableAodModeInSleep(Context context) {

        Logger.info(TAG, "disableAodModeInSleep...");
        try {
            // Same doze step as disableAodMode. The wake-then-sleep pair that follows makes the
            // screen turn off again with doze disabled.
            int dozeEnabled = Settings.Secure.getInt(context.getContentResolver(), "doze_enabled");
            Logger.debug(TAG, "current doze_enabled = " + dozeEnabled);
            if (dozeEnabled == 1) {
                //关闭doze
                Settings.Secure.putInt(context.getContentResolver(), "doze_enabled", 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.info(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
        }

        // The PowerManagerEx instance is obtained once for the null check and again for each call.
        // Both calls pass the current uptime as the event time.
        if (PowerManagerEx.getInstance(context.getApplicationContext()) != null) {
            //唤醒屏幕
            PowerManagerEx.getInstance(context).wakeUp(SystemClock.uptimeMillis(), "aod");
            //灭屏
            PowerManagerEx.getInstance(context).goToSleep(SystemClock.uptimeMillis());
        }
    }

    public void goToSleepNoDoze(Context context) {
        Logger.info(TAG, "goToSleepNoDoze...");
        // Passes a timeout of 0 to goToSleepNoDoze; nothing is done if no PowerManagerEx instance
        // is available.
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            //无超时灭屏
            powerManagerEx.goToSleepNoDoze(0L);
        }
    }

    /**
     * 把doze_enabled属性重新设置为1，进入watch休眠状态时AOD重新打开
     */
    public void enableAodMode() {
        try {
            // Doze is switched back on only when it is currently 0 and the AOD switch property is
            // true; for example, with the switch off it stays 0.
            int dozeEnabled = Settings.Secure.getInt(context.getContentResolver(), "doze_enabled");
            boolean isAodSwitchOpen = SystemProperties.getBoolean(AOD_SWITCH_PROPERTY, false);
            Logger.debug(TAG, "current doze_enabled = " + dozeEnabled + ", aodSwitch = " + isAodSwitchOpen);
            if (dozeEnabled == 0 && isAodSwitchOpen) {
                //重新打开
                Settings.Secure.putInt(context.getContentResolver(), "doze_enabled", 1);
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.info(TAG, "\u5f53\u524d\u4e0d\u652f\u6301AOD...");
        }
    }

    /**
     * 判断是否在来电中
     */
    public boolean isInCall() {
        // Any call state other than CALL_STATE_IDLE counts, so a ringing phone and an active call
        // both return true.
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telManager.getCallState();
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 判断是否处于通话或活跃的视频通话中
     */
    private boolean isVideoChatActive() {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is true for any non-idle call state, or when the video-chat property is true
        // and the top activity's class name matches exactly.
        boolean telManagerActive = telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;

        ComponentName componentName = getTopActivity(context);
        Logger.debug(TAG, "isActiveCall() called ComponentName = " + componentName);
        String activeActivityName = "com.brirevan.videochat.module.VideoChatMainActivity";
        boolean vcActive = SystemProperties.getBoolean("persist.sys.vc.calling", false)
                && componentName != null && activeActivityName.equals(componentName.getClassName());

        return telManagerActive || vcActive;
    }

    /**
     * Reads the alarm ring property through SystemPropertyHelper rather than SystemProperties; the
     * default is false.
     */
    private boolean isAlarmClockRinging() {
        boolean alarmClockRinging = SystemPropertyHelper.getBoolean(ALARM_RINGING_PROPERTY, false);
        Logger.info(TAG, "isAlarmClockRinging = " + alarmClockRinging);
        return alarmClockRinging;
    }

    /**
     * 获取最高处的Activity
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Requests at most one task; the first entry's top activity is returned, or null when the
        // list is empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (!CollectionUtils3.isEmpty(runningTaskInfos)) {
            return (runningTaskInfos.get(0).topActivity);
        }

        return null;

    }

    /**
     * 移动像素的闹钟
     *
     * @param newMoveDirection 下次移动的方向
     */
    private void scheduleMovePixelAlarm(long duration, int newMoveDirection) {
        // Exact RTC_WAKEUP alarm; duration is in seconds, so 1800 becomes now + 1,800,000 ms. The
        // direction travels as an intent extra.
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration * 1000,
                buildMovePixelIntent(newMoveDirection));
    }

    private PendingIntent buildMovePixelIntent(int newMoveDirection) {
        //移动像素的广播
        Intent intent = new Intent();
        intent.setAction("ACTION_LOOP_MOVE_5_PIXEL_IN_AOD");
        // Request code and action stay the same for every direction. Because extras are not part
        // of intent matching, each new alarm replaces the previous one, and a cancel made with
        // direction 0 matches any of them.
        intent.putExtra("EXTRA_MOVE_DIRECTION", newMoveDirection);
        return PendingIntent.getBroadcast(context, 7749, intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    private void cancelMovePixelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Logger.error(TAG, "cancelCloseDisplayTimer fail, alarmManager is null");
            return;
        }
        // The direction passed here does not matter for matching, because intent equality ignores
        // extras.
        alarmManager.cancel(buildMovePixelIntent(0));
    }

    /**
     * 移动像素点
     *
     * @param curMoveDirection 当前移动的方向
     */
    public void startMovePixel(int curMoveDirection) {
        //开始移动像素
        Logger.info(TAG, "startMovePixel, curMoveDirection = " + curMoveDirection);

        //是否打开了AOD开关 ture打开
        boolean isAodSwitchOpen = SystemProperties.getBoolean(AOD_SWITCH_PROPERTY, false);
        // When the switch is off, the view is closed and doze is reset instead of moving, and no
        // further move alarm is scheduled.
        if (!isAodSwitchOpen) {
            Logger.info(TAG, "aod switch is close...");
            closeAodView();
            reOpenAodMode();
            return;
        }

        //显示时长
        int displayDuration = SystemProperties.getInt(AOD_DISPLAY_DURATION_PROPERTY, DEFAULT_DISPLAY_DURATION);
        // A nonzero display duration returns here without moving and without scheduling the next
        // move alarm, so the move cycle stops.
        if (displayDuration != ZERO_VALUE) {
            Logger.info(TAG, "\u4e0d\u662f\u59cb\u7ec8\u4f69\u6234\u6a21\u5f0f\uff0c\u4e0d\u9700\u8981\u79fb\u52a8\u50cf\u7d20");
            return;
        }

        //开始移动像素
        getAodView().moveByDirection(curMoveDirection, MOVE_PIXEL_STEP);
        //循环创建闹钟，每个闹钟时间1800s，触发唤醒，修改移动的方向
        int newMoveDirection = 0;
        // Directions advance 0→1→2→3→4. Any other value, including 4, keeps the initial 0, so
        // after 4 the cycle restarts at 0.
        switch (curMoveDirection) {
            case 0:
                newMoveDirection = 1;
                break;
            case 1:
                newMoveDirection = 2;
                break;
            case 2:
                newMoveDirection = 3;
                break;
            case 3:
                newMoveDirection = 4;
                break;
        }
        // Each move schedules the next one, so the pixel shifts continue every 1800 s until
        // exitAod cancels the alarm or the duration becomes nonzero.
        scheduleMovePixelAlarm(AOD_REOPEN_DELAY_SECONDS, newMoveDirection);
    }
}
