package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.activity.WatchLongEnduranceRecorderSettingActivity;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEnduranceService;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.LowPowerTipLayout;
import com.brirevan.systemui.pop.layout.WatchLongEnduranceTipLayout;

/**
 * 手表长续航快捷设置功能
 */

public class WatchLongEnduranceSetting extends BaseFuncSetting implements OnModeChangedCallBack {

    private static final String TAG = "WatchLongEnduranceFunSetting";

    private boolean switchOn;

    private LottieAnimationView animationView;

    public WatchLongEnduranceSetting(Context context) {
        super(context);
    }

    public IWatchLongEndurancePresenter getPresenter() {
        return (IWatchLongEndurancePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);
    }

    @Override
    public void init(View view) {
        bindView(view);
        ModeManager.getInstance().registerModeChangedCallback(this, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.setting.setWatchLongEnduranceStatus");
        context.registerReceiver(statusReceiver, filter);
    }

    private void bindView(View view) {
        if (view instanceof LottieAnimationView) {
            animationView = (LottieAnimationView) view;
            animationView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    Logger.info(TAG, "onSingleClick");
                    if (getPresenter() == null) {
                        return;
                    }
                    toggleSwitch(!getPresenter().getSwitchStatus());
                }
            });
            animationView.setOnLongClickListener(v -> {
                Logger.info(TAG, "OnLongClick");
                //跳出开关页面
                WatchLongEnduranceRecorderSettingActivity.start(context);
                return true;
            });
            animationView.setProgress(0);
            bound = true;
        }
    }

    private void toggleSwitch(boolean status) {
        if (getPresenter() == null) {
            return;
        }
        if (status) {
            if (!IntegerChecks.isNullOrZero(FeatureSwitch2.get(context, "com.brirevan.watch.longendurance", true).getSwitchStatus())) {
                //0:关闭，1:开启
                PopWindowManager.getInstance(context).showDisabledForbid(context.getString(R.string.dialog_longbattery));
                return;
            }
            PopWindowManager.getInstance(context).showWatchLongEnduranceTipLayout(tipCallback);
        } else {
            if (getPresenter().isInLowPower()) {
                PopWindowManager.getInstance(context).showLowPowerTipLayout(lowPowerCallback);
                return;
            }
            //1.UI更新成关闭 2. 关闭长续航
            refreshSwitchState(false);
            getPresenter().toggleFun(false, toggleCallback);
        }
    }

    private void refreshSwitchState(boolean newState) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!bound) {
                    return;
                }
                if (switchOn == newState) {
                    return;
                }
                Logger.debug(TAG, "refreshPowerSaveState:" + "newState=" + newState);
                if (newState) {
                    animationView.setBackgroundResource(R.drawable.setting_func_enable_bg_green);
                    animationView.playAnimation();
                } else {
                    animationView.setBackgroundResource(R.drawable.setting_func_disable_bg);
                    if (animationView.isAnimating()) {
                        animationView.clearAnimation();
                    }
                    animationView.setProgress(0);
                }
                switchOn = newState;
            }
        });
    }

    @Override
    public void release() {
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
        if (context != null) {
            context.unregisterReceiver(statusReceiver);
        }
    }

    @Override
    public void onModeChanged(Mode mode) {
        refreshSwitchState(getPresenter() != null && getPresenter().getSwitchStatus());
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean longLiveMode) {

    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.setting.updateWatchLongEnduranceStatus");
        context.sendBroadcast(intent);
    }

    private void onToggleCallback() {
        refreshSwitchState(getPresenter() != null && getPresenter().getSwitchStatus());
    }

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "onReceive");
            if (intent == null || intent.getAction() == null) {
                return;
            }
            boolean longEndurance = intent.getBooleanExtra("com.brirevan.setting.setWatchLongEnduranceStatus", false);
            toggleSwitch(longEndurance);
        }
    };

    private final WatchLongEnduranceTipLayout.DialogClickListener tipCallback = new WatchLongEnduranceTipLayout.DialogClickListener() {
        @Override
        public void onCancel() {
            PopWindowManager.getInstance(context).hideWatchLongEnduranceTip();
            refreshSwitchState(getPresenter() != null && getPresenter().getSwitchStatus());
            sendUpdateBroadcast();
        }

        @Override
        public void onConfirm() {
            if (getPresenter() == null) {
                return;
            }
            PopWindowManager.getInstance(context).hideWatchLongEnduranceTip();
            getPresenter().toggleFun(true, toggleCallback);
        }
    };

    private final LowPowerTipLayout.DialogClickListener lowPowerCallback = new LowPowerTipLayout.DialogClickListener() {
        @Override
        public void onCancel() {
            PopWindowManager.getInstance(context).hideLowPowerTip();
            sendUpdateBroadcast();
        }

        @Override
        public void onExit() {
            if (getPresenter() == null) {
                return;
            }
            refreshSwitchState(false);
            getPresenter().toggleFun(false, toggleCallback);
            PopWindowManager.getInstance(context).hideLowPowerTip();
        }
    };

    private final IWatchLongEnduranceService.OnToggleFunCallBack toggleCallback = this::onToggleCallback;
}
