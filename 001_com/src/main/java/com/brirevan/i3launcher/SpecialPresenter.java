/*
 * Shows a full-screen special-mode dial over the normal launcher UI and hides that UI while it is
 * shown. start() registers battery and mode callbacks. A mode change with a new clock type calls
 * refreshSpecialMode, which reads the current mode's clock type on an io thread and calls
 * loadSpecialDial on the main thread. loadSpecialDial either builds and shows the view for that
 * type or removes it and restores the normal views. The container and notification view must be
 * set before a load has any effect. Time listeners are registered only while a special dial is
 * shown, and the cached battery level feeds each new dial.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.clockwidget.view.ClassModeClockView;
import com.brirevan.clockwidget.view.HighTemperatureClockView;
import com.brirevan.clockwidget.view.LongBatteryLifeClockView;
import com.brirevan.clockwidget.view.PowerSaveClockView;
import com.brirevan.clockwidget.view.SleepModeClockView;
import com.brirevan.clockwidget.view.watchlongendurance.WatchLongEnduranceClockView;
import com.brirevan.common.BaseDial;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.serve.helper.BatteryHelper;

import java.util.Objects;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscription;
import rx.Subscriber;

/**
 * 专用模式界面管理器
 */
public class SpecialPresenter {

    private static final String LOG_TAG = "SpecialPresenter";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SpecialPresenter INSTANCE;

    // 上下文
    private Context appContext;
    // 专用页布局容器
    private FrameLayout specialContainer;
    // 通知视图
    private View notificationView;
    // 当前专用视图
    private BaseDial specialDial;
    // 时间监听广播
    private BroadcastReceiver timeChangeReceiver;

    // 电量
    private int batteryLevel;
    // 长按视图
    private View longClickView;
    // Diy表盘容器视图
    private View dialContainerView;

    /**
     * The clock type of the last load that passed the view checks. It is "" after start(), so a
     * mode whose clock type is null still counts as a change.
     */
    private String specialType;

    // 刷新进行中又有模式变化时置位, 刷新结束后再刷新一次
    private boolean pendingModeChange;

    /**
     * A refresh is in progress while this is set and not yet unsubscribed.
     */
    private Subscription modeSubscription;

    /**
     * 电量变化回调
     */
    private BatteryHelper.DefaultBatteryChangedCallback batteryCallback = new BatteryHelper.DefaultBatteryChangedCallback() {
        @Override
        public void onBatteryChanged(int level, boolean isCharging, boolean isAcPowe, boolean isUsbPowe, boolean hasBatteryBroadcast) {
            super.onBatteryChanged(level, isCharging, isAcPowe, isUsbPowe, hasBatteryBroadcast);
            batteryLevel = level;
            // 更新时钟信息
            if (specialDial != null) {
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (specialDial != null) {
                            specialDial.updateBattery(level, 11);
                        }
                    }
                });
            }
        }
    };

    // 时间更新回调
    private TimeChangeAlarm.TimeChangeListener timeChangeCallback = new TimeChangeAlarm.TimeChangeListener() {
        @Override
        public void onTimeChange() {
            updateTime();
        }
    };

    private final OnModeChangedCallBack modeChangedCallback = new OnModeChangedCallBack() {

        @Override
        public void onModeChanged(Mode mode) {
            // A mode with the same clock type as the one already shown triggers no refresh.
            // Example: going from one mode to another that shares the same clock type string
            // leaves the view untouched.
            if (!Objects.equals(mode.getModeConfig().getClockType(), specialType)) {
                refreshSpecialMode();
            }
        }

        @Override
        public void onLongBatteryPreparedChanged(boolean available) {
            // A long-battery availability change only redraws the time and does not reload the
            // dial.
            updateTime();
        }
    };

    /**
     * Double-checked locking; the application context of the first caller is the one kept.
     */
    public static SpecialPresenter getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SpecialPresenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SpecialPresenter(context);
                }
            }
        }
        return INSTANCE;
    }

    public SpecialPresenter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * 设置顶部特殊模式布局容器
     */
    public void setSpecialContainer(FrameLayout containerView) {
        specialContainer = containerView;
    }

    /**
     * 设置通知view
     *
     * @param view view
     */
    public void setNotificationView(View view) {
        notificationView = view;
    }

    /**
     * 设置长按容器
     */
    public void setLongClickView(View longClickView) {
        this.longClickView = longClickView;
    }

    /**
     * 设置DIY表盘容器
     */
    public void setDialContainerView(View dialContainerView) {
        this.dialContainerView = dialContainerView;
    }

    /**
     * 开始初始化
     */
    public void start() {

        // 1. 重置特殊模式标识
        resetSpecialType();

        registerBatteryAndMode();
    }

    // 注册监听类
    private void registerCallbacks() {
        registerTimeReceiver();
        TimeChangeAlarm.getInstance(appContext.getApplicationContext()).addListener(timeChangeCallback);
    }

    // 取消监听类 (特殊模式解除的时候会自动调用，不需要再手动解除)
    private void unregisterCallbacks() {
        // The null check skips unregisterReceiver when nothing is registered, which would
        // otherwise throw IllegalArgumentException.
        if (timeChangeReceiver != null) {
            appContext.unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
        TimeChangeAlarm.getInstance(appContext.getApplicationContext()).removeListener(timeChangeCallback);
    }

    /**
     * 更新时间保证特殊模式内时间实时性
     */
    public void updateTime() {
        if (null != specialDial) {
            specialDial.updateTime();
        }
    }

    // 注册电量变化和模式变化
    private void registerBatteryAndMode() {
        Context applicationContext = appContext.getApplicationContext();
        // The starting level comes from WatchDataBase, so a dial shown before the first battery
        // callback still gets a value.
        batteryLevel = WatchDataBase.getWatchBatteryLevel(applicationContext);
        // 电量变化
        BatteryHelper helper = BatteryHelper.getInstance(appContext);
        helper.setBatteryChangedCallback(batteryCallback);

        // 模式变化
        ModeManager.getInstance().registerModeChangedCallback(modeChangedCallback, true);
    }

    // 重置特殊模式标识
    private void resetSpecialType() {
        specialType = "";
    }

    // 特殊模式是否可见
    public boolean isSpecialVisible() {
        // setSpecialContainer must have been called first, or this dereferences null.
        return specialContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 按当前模式刷新专用模式界面
     */
    public void refreshSpecialMode() {

        // 正在设置禁用模式, 排队一下, 等结束再刷一次
        if (null != modeSubscription && !modeSubscription.isUnsubscribed()) {
            Logger.info(LOG_TAG, "当前正在设置禁用模式，排队处理");
            pendingModeChange = true;
            return;
        }

        // The emitted 1 is ignored. It only starts the chain, so the mode lookup runs on the io
        // scheduler and the clock type is delivered on the main thread.
        modeSubscription = Observable.just(1)
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        // 当前的模式, 可能是特殊模式也可能是普通的模式
                        return ModeManager.getInstance().getCurrentMode().getModeConfig().getClockType();
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(LOG_TAG, "initSpecial onCompleted");
                        // onCompleted runs after onNext, so the queued refresh comes after the
                        // load. After onError it does not run, and the flag stays set until a
                        // later refresh completes.
                        if (pendingModeChange) {
                            pendingModeChange = false;
                            // Posted to a later main-loop turn rather than called inline, so it
                            // starts after this subscriber's completion has finished.
                            RxUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    refreshSpecialMode();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(LOG_TAG, "initSpecial onError", e);
                    }

                    @Override
                    public void onNext(String clockType) {
                        loadSpecialDial(clockType);
                    }
                });
    }


    // 注册时间监听广播
    private void registerTimeReceiver() {
        if (timeChangeReceiver != null) {
            return;
        }
        timeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug(LOG_TAG, "action = " + action);
                if ("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED".equals(action)
                        || "com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_AVAILABLE_TIME_CHANGED".equals(action)
                        || "com.brirevan.initservice.action.CHANGE_TIME_MODE".equals(action)) {
                    // updateTime runs 500 ms after any of the three listed broadcasts.
                    HandlerUtil.postOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateTime();
                        }
                    }, 500);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED");
        intentFilter.addAction("com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_AVAILABLE_TIME_CHANGED");
        intentFilter.addAction("com.brirevan.initservice.action.CHANGE_TIME_MODE");
        appContext.registerReceiver(timeChangeReceiver, intentFilter);
    }

    // 加载专用表盘
    private synchronized void loadSpecialDial(String clockType) {
        Logger.debug(LOG_TAG, "loadSpecialDial: specialType = " + clockType);
        // 表盘容器为空，或通知视图为空，界面未初始化完成
        if (specialContainer == null || notificationView == null) {
            return;
        }

        specialType = clockType;

        // 创建专用模式表盘
        specialDial = createSpecialDial(clockType);

        specialContainer.removeAllViews();
        // 如果专用模式dial为空，移除所有专用模式view，发生在特殊模式取消的时候
        if (specialDial == null) {
            // 特殊模式view移除时，取消监听
            unregisterCallbacks();
            specialContainer.setVisibility(View.INVISIBLE);
            specialDial = null;
            Logger.info(LOG_TAG, "退出禁用模式视图");
            if (notificationView != null) {
                notificationView.setVisibility(View.VISIBLE);
            }
            // Both views are toggled only when both have been set.
            if (longClickView != null && dialContainerView != null) {
                longClickView.setVisibility(View.VISIBLE);
                dialContainerView.setVisibility(View.VISIBLE);
            }
        } else {
            // 特殊模式view显示时，注册监听
            registerCallbacks();
            // 绘制专用模式表盘界面
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            specialDial.setLayoutParams(params);
            specialContainer.addView(specialDial);
            specialDial.updateTime();
            // 使用未充电状态更新电量
            specialDial.updateBattery(batteryLevel, 11);
            specialContainer.setVisibility(View.VISIBLE);
            Logger.info(LOG_TAG, "进入禁用模式视图");

            // The notification view is hidden only when the current mode config disallows
            // notifications; otherwise its visibility is left unchanged.
            if (notificationView != null && !ModeManager.getInstance().getCurrentConfig().showNotification()) {
                notificationView.setVisibility(View.GONE);
            }
            if (longClickView != null && dialContainerView != null) {
                longClickView.setVisibility(View.GONE);
                dialContainerView.setVisibility(View.GONE);
            } else {
                Logger.info(LOG_TAG, "进入禁用模式异常，longClickView = " + longClickView + ",flDialContainer " + dialContainerView);
            }
        }

        // Posted after either branch, once the container has been updated.
        EventBus.getDefault().post(new SpecialDialEvent());
    }

    // 创建特殊模式dial
    private BaseDial createSpecialDial(String clockType) {
        if (clockType == null) {
            return null;
        }
        switch (clockType) {
            // 超长待机
            case "LONG_BATTERY_LIFE_DIAL":
                return new LongBatteryLifeClockView(appContext);
            // 省电模式
            case "POWER_SAVE_DIAL":
                return new PowerSaveClockView(appContext);
            // 课堂模式
            case "CLASS_MODE_DIAL":
                return new ClassModeClockView(appContext);
            // 睡眠模式
            case "SLEEP_MODE_DIAL":
                return new SleepModeClockView(appContext);
            // 高温
            case "HIGH_TEMPERATURE_DIAL":
                return new HighTemperatureClockView(appContext);
            // 极致续航
            case "WATCH_LONG_ENDURANCE":
                return new WatchLongEnduranceClockView(appContext);
            default:
                break;
        }

        return null;
    }

    /**
     * 是否存在专用模式表盘
     */
    public boolean hasSpecialDial() {
        return specialDial != null;
    }
}
