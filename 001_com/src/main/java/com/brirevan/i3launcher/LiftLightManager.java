/*
 * Turns the screen on after lift-up events and off after lift-down events, driven by a sensor
 * manager and gated by a function switch. registerSwitchReceiver listens for switch-change
 * broadcasts and starts or stops the LiftLightSensorManager. The sensor manager's listener runs
 * subscribeLiftUpCheck, which checks a policy flag and the switch and, on lift-down, also checks
 * for an active video chat, a ringing alarm and the home screen state. It then wakes or sleeps the
 * screen through PowerManagerEx. All state is static: the switch flag, the receiver and one shared
 * sensor manager.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import rx.functions.Func1;
import rx.Observer;
import rx.Observable;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.ultraframework.os.PowerManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;

public class LiftLightManager {
    private static final String TAG = "LiftLightManager";
    /**
     * A single shared instance: stopLiftUpManager keeps it for reuse, and only
     * unregisterSwitchReceiver clears it, so the next start builds a new one with a fresh context.
     */
    private static LiftLightSensorManager liftUpManager;
    public static final String KEY_VC_CALLING = "persist.sys.vc.calling";
    public static final String ACTION_FUNC_SWITCH_CHANGE = "com.brirevan.liftlight.FUNC_SWITCH_CHANGE";
    public static final String EXTRA_FUNC_SWITCH = "com.brirevan.liftlight.EXTRA_FUNC_SWITCH";
    /**
     * Read once when the class loads, then changed only by switch broadcasts.
     */
    private static boolean funcSwitchEnabled = SystemProperties.getBoolean("persist.sys.switch.liftup", false);
    private static BroadcastReceiver switchReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FUNC_SWITCH_CHANGE.equals(intent.getAction())) {
                // The extra defaults to false, so a broadcast without it turns the feature off.
                funcSwitchEnabled = intent.getBooleanExtra(EXTRA_FUNC_SWITCH, false);
                applyLiftUpSwitch(context, funcSwitchEnabled);
            }
        }
    };

    /**
     * Call only after registerSwitchReceiver, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. It also stops and drops the
     * sensor manager.
     */
    public static void unregisterSwitchReceiver(Context context) {
        if (switchReceiver != null) {
            context.unregisterReceiver(switchReceiver);
        }
        stopLiftUpManager();
        liftUpManager = null;
    }

    static LiftLightSensorManager.LiftLightListener liftUpListener = new LiftLightSensorManager.LiftLightListener() {
        @Override
        public void onLiftUp(Context context) {
            // The callback context is cast to HomeActivity, so the sensor manager must pass one or
            // the cast throws ClassCastException; mode 1 asks whether to light the screen.
            subscribeLiftUpCheck((HomeActivity) context, 1, new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                    Logger.info(TAG, "onCompleted:");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.info(TAG, "onError:" + e);
                }

                @Override
                public void onNext(Boolean needLightScreen) {
                    Logger.info(TAG, "onNext:" + needLightScreen);
                    // The event is posted on every result, before and regardless of whether the
                    // screen is lit.
                    EventBus.getDefault().post(new EmptyPlaceholder());
                    if (needLightScreen) {
                        onRaiseHand(context);
                    }
                }
            });
        }

        @Override
        public void onLiftDown(Context context) {
            // Mode 0 runs the extra checks that can veto turning the screen off.
            subscribeLiftUpCheck((HomeActivity) context, 0, new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                    Logger.info(TAG, "onCompleted:");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.info(TAG, "onError:");
                }

                @Override
                public void onNext(Boolean needCloseScreen) {
                    Logger.info(TAG, "onNext:" + needCloseScreen);
                    if (needCloseScreen) {
                        onLowerHand(context);
                    }
                }
            });
        }
    };


    public static void registerSwitchReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_FUNC_SWITCH_CHANGE);
        context.registerReceiver(switchReceiver, filter);
        // When the switch starts off there is nothing to stop, so only the enabled case is applied
        // here; later changes arrive through the receiver.
        if (funcSwitchEnabled) {
            applyLiftUpSwitch(context, funcSwitchEnabled);
        }
    }

    private static void applyLiftUpSwitch(Context context, boolean enable) {
        if (enable) {
            startLiftUpManager(context, liftUpListener);
        } else {
            stopLiftUpManager();
        }
    }

    public static boolean isFuncSwitchOn() {
        return funcSwitchEnabled;
    }

    // enable: 1 checks whether to light the screen on lift up, 0 whether to turn it off on lift down
    private static void subscribeLiftUpCheck(final HomeActivity activity,
                                             int enable,
                                             Observer<Boolean> subscriber) {
        // Any mode other than 0 or 1 returns without ever notifying the observer.
        if (enable != 0 && enable != 1) {
            return;
        }
        Integer key = enable;
        // With no scheduler given, just, map and subscribe run the checks synchronously on the
        // calling thread and deliver one onNext and then onCompleted; an exception thrown inside
        // map goes to onError.
        Observable.just(key)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer enable) {
                        // First gate: policy key 2130, read with a default of false; when it is
                        // false, both lift-up and lift-down get false.
                        if (!PolicyHelper.getBoolean((Context) activity, 2130, false)) {
                            Logger.info(TAG, "\u62ac\u624b\u4eae\u5c4f\u5168\u7f51\u5f00\u5173\u6ca1\u6253\u5f00");
                            return false;
                        }

                        boolean isOpenSwitch = isFuncSwitchOn();
                        if (!isOpenSwitch) {
                            Logger.info(TAG, "\u62ac\u624b\u4eae\u5c4f\u529f\u80fd\u6ca1\u52fe\u9009");
                            return false;
                        }

                        // Computed for both modes but used only on lift-down.
                        boolean isInCall = QuickDialUtil.isInCall(activity);
                        if (enable == 0) {
                            // Each veto needs both the system property to be set and the named
                            // process to appear in the running process list.
                            boolean vcIsRunning = SystemProperties.getBoolean(KEY_VC_CALLING, false);
                            if (vcIsRunning && isProcessRunning(activity, "com.brirevan.videochat")) {
                                Logger.info(TAG, "\u89c6\u9891\u901a\u8bdd\u4e2d\uff0c\u5c31\u4e0d\u8981\u53bb\u606f\u5c4f\u4e86");
                                return false;
                            }
                            boolean alarmIsRunning = SystemProperties.getBoolean("persist.sys.alarmring", false);
                            if (alarmIsRunning && isProcessRunning(activity, "com.brirevan.alarmclock")) {
                                Logger.info(TAG, "\u95f9\u949f\u54cd\u4e86\uff0c\u5c31\u4e0d\u8981\u53bb\u606f\u5c4f\u4e86");
                                return false;
                            }

                            // Sleeping is refused only when all three are false: the unlock
                            // controller is inactive, the home screen is not showing and no call
                            // is active; if any one of them is true, the check passes.
                            if (!isSensorSupported(activity) && !isOnHomeScreen(activity) && !isInCall) {
                                Logger.info(TAG, "\u4e0d\u5728\u4e3b\u754c\u9762\uff0c\u5c31\u4e0d\u8981\u53bb\u606f\u5c4f\u4e86");
                                return false;
                            }
                        }
                        // Lift-up reaches here after only the policy and switch gates, while
                        // lift-down must also pass every veto.
                        return true;
                    }
                }).subscribe(subscriber);
    }

    private static void startLiftUpManager(Context context,
                                           LiftLightSensorManager.LiftLightListener liftUpListener) {
        // The first call fixes the context and listener; later calls reuse the instance and only
        // call start again.
        if (liftUpManager == null) {
            liftUpManager = new LiftLightSensorManager(context, liftUpListener);
        }
        liftUpManager.start();
        Logger.info(TAG, "createLiftUpLightManager");
    }

    private static void stopLiftUpManager() {
        if (liftUpManager != null) {
            liftUpManager.stop();
            Logger.info(TAG, "destoryLiftUpLightManager");
        }
    }

    private static void onRaiseHand(Context context) {
        boolean isScreenOn = isScreenOn(context);
        // Acts only when the screen is off, and records action 1, the current time and the mode
        // name (empty when no mode is set) before waking.
        if (!isScreenOn) {
            Mode mode = ModeManager.getInstance().getCurrentMode();
            MonitorBehavior.liftUpLightScreen(context, 1, System.currentTimeMillis(), (mode == null) ? "" : mode.getModeName());
            wakeUpScreen(context, SystemClock.uptimeMillis());
        }
    }

    private static void onLowerHand(Context context) {
        boolean isScreenOn = isScreenOn(context);
        // Mirrors onRaiseHand: it acts only when the screen is on and records action 0 before
        // sleeping.
        if (isScreenOn) {
            Mode mode = ModeManager.getInstance().getCurrentMode();
            MonitorBehavior.liftUpLightScreen(context, 0, System.currentTimeMillis(), (mode == null) ? "" : mode.getModeName());
            goToSleepScreen(context);
        }
    }

    private static boolean isScreenOn(Context context) {
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        // A null PowerManagerEx counts as screen off, so onRaiseHand records the event but its
        // wake-up call does nothing, and onLowerHand does nothing.
        if (powerManagerEx != null) {
            return powerManagerEx.isScreenOn();
        }
        return false;
    }

    private static void wakeUpScreen(Context context, long time) {
        Logger.info(TAG, "raise hand wakeUp");
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            powerManagerEx.wakeUp(time, "raise hand");
        }
    }

    public static void goToSleepScreen(Context context) {
        Logger.info(TAG, "down hand goToSleep");
        PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            powerManagerEx.goToSleep(SystemClock.uptimeMillis());
        }
    }

    private static boolean isSensorSupported(Context context) {
        return UnlockControllerProvider.getInstance(context).isActive();
    }

    private static boolean isOnHomeScreen(HomeActivity activity) {
        // All four must hold: the clock fragment and preview are showing, the window has focus,
        // and the clock preview is not showing.
        return activity.isClockFragmentShowing()
                && activity.isPreviewShowing()
                && activity.hasWindowFocus()
                && !activity.isClockPreviewShowing();
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : apps) {
            // Names are compared exactly, so a process named com.brirevan.videochat:remote would
            // not count as com.brirevan.videochat.
            if (processInfo.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
}
