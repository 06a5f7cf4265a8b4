package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.initservice.other.mode.utils.ModeBehaviorUtils;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.Callable;
import rx.functions.Action1;
import rx.Subscription;

/**
 * 手表wifi快捷开关
 */
public class WifiSetting extends BaseFuncSetting {
    private static final String TAG = "WifiFuncSetting";

    public static final String ACTION_PICK_WIFI_NETWORK = "android.net.wifi.PICK_WIFI_NETWORK";

    private WifiManager wifiManager;

    private boolean wifiEnabled;

    private LottieAnimationView animationView;

    private Subscription wifiStateSubscription;

    public WifiSetting(Context context) {
        super(context);
    }

    @Override
    public void init(View view) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiEnabled = wifiManager.isWifiEnabled();
        try {
            registerWifiStateReceiver();
        } catch (Exception e) {
            Logger.info("Exception" + e);
        }
        bindView(view);
        refreshWifiState(true, wifiEnabled);
        Logger.debug(TAG, "init:curWifiShowState=" + wifiEnabled);
    }

    private void bindView(View view) {
        if (view instanceof LottieAnimationView) {
            animationView = (LottieAnimationView) view;
            animationView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (HotSpotManager.getInstance(context).isHotSpotEnabled()) {
                        //热点开启情况开启wifi弹窗提示
                        showHotspotConflictDialog();
                    } else {
                        toggleWifi();
                    }
                }
            });
            animationView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    startWifiSettings();
                    return true;
                }
            });
            bound = true;
        }
    }

    private void startWifiSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_PICK_WIFI_NETWORK);
            context.startActivity(intent);
            //上报长按入口统计
            QuickSettingStatistics.reportLongClick(context, 1);
        } catch (Exception e) {
            Logger.error(TAG, "startWifiSettingActivity fail:", e);
        }
    }

    private void toggleWifi() {
        final boolean enable = !wifiManager.isWifiEnabled();
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                //设置wifi开启状态
                wifiManager.setWifiEnabled(enable);
                SystemProperties.setBoolean("persist.sys.wifi_visible_status", enable);
                SystemProperties.setBoolean("persist.sys.wifi_user_operate", enable);
                //上报wifi手动操作统计
                QuickSettingStatistics.reportWifiToggle(context, enable);
            }
        });
        postMessageRes(enable ? R.string.wifi_opened : R.string.wifi_closed);
        refreshWifiState(true, enable);
        ModeBehaviorUtils.pullDownClickEvent(context, "wifiFunc", enable ? "1" : "0");

    }

    private void refreshWifiState(boolean mustChangeView, boolean convert) {
        if (!bound) {
            return;
        }
        Logger.debug(TAG, "refreshWifiState:mustChangeUi=" + mustChangeView + ",curWifiShowState=" + wifiEnabled + ",newWifiState=" + convert);
        if (!mustChangeView && convert == wifiEnabled) {
            return;
        }
        if (convert) {
            animationView.setBackgroundResource(R.drawable.setting_func_enable_bg);
            animationView.setProgress(0);
            animationView.playAnimation();
        } else {
            animationView.setBackgroundResource(R.drawable.setting_func_disable_bg);
            animationView.setProgress(1);
        }
        wifiEnabled = convert;
    }

    /**
     * 弹出提示用户的Dialog
     */
    private void showHotspotConflictDialog() {
        DoubleFlatBtnWithTitleBean bean = new DoubleFlatBtnWithTitleBean(context, true,
                context.getString(R.string.open_tips),
                String.format(context.getString(R.string.open_hot_spot_or_wifi_switch_tips),
                        context.getString(R.string.open_wifi_when_hot_spot_open_tips)), null,
                R.string.cancel, R.string.sure);
        final CommonDialog2 dialog = DialogUtils.createDialog(context, bean);
        //修改标题
        dialog.getTitleView().setTextSize(20.0F);
        dialog.getTitleView().setTextColor(context.getResources().getColor(R.color.color_00DE71));
        //修改内容
        dialog.getContentView().setGravity(Gravity.START);
        //修改左侧按钮
        dialog.getButtonBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismiss(dialog);
            }
        });
        //右侧按钮
        dialog.getButtonBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭热点，同时开启WIFI
                HotSpotManager.getInstance(context).closeHotSpot();
                toggleWifi();
                DialogUtils.dismiss(dialog);
            }
        });
        DialogUtils.show(dialog);
    }

    @Override
    public void release() {

        unregisterWifiStateReceiver();
        bound = false;
        context = null;
        animationView = null;
    }

    private void registerWifiStateReceiver() {
        wifiStateSubscription = RxUtils.createOnMainThread(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.registerReceiver(wifiStateReceiver, filter);
            }
        }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }

    private void unregisterWifiStateReceiver() {
        RxUtils.unsubscribeQuietly(wifiStateSubscription);
        try {
            if (wifiStateReceiver != null && context != null) {
                context.unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception e) {
            Logger.info(TAG, "Exception" + e);
        }
    }

    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!bound) {
                Logger.warning(TAG, "not attach view");
                return;
            }
            //判断WIFI状态变化
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    RxUtils.callOnMain(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return wifiManager.isWifiEnabled();
                        }
                    }).observeOn(MainThreadScheduler.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean state) {
                                    refreshWifiState(false, state);
                                }
                            }, RxUtils.logError(TAG));
                }
            }
        }
    };
}
