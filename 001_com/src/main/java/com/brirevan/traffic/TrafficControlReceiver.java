/*
 * Receives mobile data, traffic limit, traffic setting and power-saving broadcasts and routes each
 * to the traffic helpers off the main thread. onReceive posts the work through
 * RxUtils.runInBackground. dispatchAction then checks a feature flag, stores the context in a
 * field that dealTrafficSetting reads, and picks a handler by action string. The open and close
 * actions also update LowTrafficStatusController. The setting action writes the cycle day and
 * threshold through TrafficPushDataHelper. Turning off either battery mode requests a traffic
 * refresh.
 */
package com.brirevan.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TrafficFeatureSwitch;
import com.brirevan.i3launcher.TrafficHelper;
import com.brirevan.i3launcher.TrafficPushDataHelper;
import com.brirevan.i3launcher.TrafficSettings;
import com.brirevan.traffic.lowtrafficstatus.LowTrafficStatusController;
import com.brirevan.utils.storage.SharedManager;

/**
 * 接收关闭或打开移动数据广播
 */
public class TrafficControlReceiver extends BroadcastReceiver {
    private static final String TAG = "TrafficControlReceiver";
    public static final String ACTION_TRAFFIC_SETTING = "com.brirevan.initservice.action.traffic.setting";
    public static final String ACTION_OPEN_MOBILE_DATA = "com.brirevan.android.OPEN_MOBILE_DATA";
    public static final String ACTION_CLOSE_MOBILE_DATA = "com.brirevan.android.CLOSE_MOBILE_DATA";
    public static final String ACTION_NETWORK_POLICY_LIMIT = "com.brirevan.android.NETWORK_POLICY_LIMIT";
    /**
     * Set on each dispatch before any handler runs; dealTrafficSetting reads it instead of taking
     * a context parameter.
     */
    private Context context;

    public TrafficControlReceiver() { }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The work leaves onReceive's thread, and onReceive returns before the handlers finish.
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                dispatchAction(context, intent);
            }
        });
    }

    private void dispatchAction(Context context, Intent intent) {
        // When this flag returns false, every action is dropped before anything else happens.
        if (!FeatureFlags.alwaysTrueE()) {
            return;
        }
        // This must come before the handlers below, because dealTrafficSetting reads this field.
        this.context = context;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "action = " + action);
        if (action == null) {
            Logger.debug(TAG, "action == null");
            return;
        }

        Logger.debug(TAG, "收到TrafficControlReceiver广播");
        // Actions are compared as constants first, so a null-safe equals is used throughout; any
        // action not listed is ignored.
        if (ACTION_NETWORK_POLICY_LIMIT.equals(action)) {
            dealTrafficLimit(context);

        } else if (ACTION_OPEN_MOBILE_DATA.equals(action)) {
            dealOpenMobileData(context, intent);

        } else if (ACTION_CLOSE_MOBILE_DATA.equals(action)) {
            dealCloseMobileData(context);

        } else if (ACTION_TRAFFIC_SETTING.equals(action)) {
            dealTrafficSetting(intent);

        } else if ("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE".equals(action)) {
            dealLongBatteryLifeChange(context, intent);

        } else if ("com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS".equals(action)) {
            dealSmartPowerSaveChange(context, intent);
        }

    }

    /**
     * 页面设置阈值 余额日  通知更新
     */
    private void dealTrafficSetting(Intent intent) {
        if (intent == null) {
            Logger.debug(TAG, "获取到的intent居然为空");
            return;
        }
        // This records whether a limit has been saved before; only when it is true can an
        // identical push be skipped.
        boolean hasSetBefore = TrafficSettings.isTrafficLimitSet(context);

        // When the extras are absent, the cycle day defaults to 0 and the threshold to 500.
        int cycleDay = intent.getIntExtra("TRAFFIC_BALANCEDATA", 0);
        int spCycleDay = TrafficSettings.resolveCycleDay(context);

        int threshold = intent.getIntExtra("TRAFFIC_THRESHILD", 500);
        int spThreshold = TrafficSettings.getThreshold(context);
        Logger.debug(TAG, "dealTrafficSetting:hasSetBefore=" + hasSetBefore + ",cycleDay=" + cycleDay + ",spCycleDay=" + spCycleDay + ",threshold=" + threshold + ",spThreshold=" + spThreshold);

        // Example: with a saved cycle day of 15 and threshold of 500, a push carrying the same 15
        // and 500 after an earlier save returns here. On first setup hasSetBefore is false, so the
        // same values are still written.
        if (hasSetBefore && cycleDay == spCycleDay && threshold == spThreshold) {
            //设置过，且两个值和上次设置的保持一致，为无效数据，不做处理
            return;
        }
        /**
         * -1 与无限大代表的是一样的，不做处理
         */
        if (threshold == -1 && spCycleDay == Integer.MAX_VALUE) {
            Logger.info(TAG, "-1 与 无穷大是一样的");
            return;
        }
        /**
         * 服务器下发的-1表示无限大
         */
        if (threshold == -1 && spThreshold == Integer.MAX_VALUE) {
            // Example: an intent threshold of -1 with a stored Integer.MAX_VALUE returns here even
            // when the cycle day differs, so a cycle-day change in that push is not applied.
            Logger.debug(TAG, "本地和服务器传过来的阈值都为无限流量，不做处理");
            return;
        }
        // Both values are written even when only one changed. The limit is then marked as set, so
        // a repeat of the same push is skipped by the check above.
        TrafficPushDataHelper.setCycleDay(context, cycleDay, false);
        TrafficPushDataHelper.setThreshold(context, threshold, false);
        TrafficSettings.saveTrafficLimitSet(context, true);

    }


    /**
     * 关闭移动数据
     *
     * @param context 上下文
     */
    private void dealCloseMobileData(Context context) {
        // With the traffic switch on, closing mobile data turns the low-traffic status on. The
        // push helper handles the close in every case.
        if (TrafficFeatureSwitch.isTrafficSwitchOn(context)) {
            Logger.debug(TAG, "dealReceive open lowTraffic");
            LowTrafficStatusController.getInstance(context).onResult(true);
        }
        TrafficPushDataHelper.dealReceiveCloseTraffic(context);
    }

    private void dealOpenMobileData(Context context, Intent intent) {
        // A user click is remembered only when the switch is on and the intent says it came from a
        // button; isClickBtn defaults to false.
        if (TrafficFeatureSwitch.isTrafficSwitchOn(context)
                && intent.getBooleanExtra("isClickBtn", false)) {
            SharedManager.getInstance(context).saveBoolean("isClickCloseBtn", true);
        }
        Logger.debug(TAG, "dealReceive close lowTraffic && isSupportLowTrafficStatus：" + TrafficFeatureSwitch.isTrafficSwitchOn(context));
        // Unlike the close path, the low-traffic status is cleared whatever the switch state, and
        // the mobileId extra, which may be null, is passed to the helper.
        LowTrafficStatusController.getInstance(context).onResult(false);
        TrafficPushDataHelper.dealReceiveRecoverTraffic(context, intent.getStringExtra("mobileId"));
    }

    /**
     * 处理流量限制广播
     *
     * @param context 上下文
     */
    private void dealTrafficLimit(Context context) {
        Logger.debug(TAG, "dealReceiveTrafficLimit+" + System.currentTimeMillis());
        // Timing and handling of the limit belong entirely to TrafficPushDataHelper; this receiver
        // adds only the log line.
        TrafficPushDataHelper.dealReceiveTrafficLimit(context);
    }

    /**
     * 处理长续航模式广播
     *
     * @param context 上下文
     * @param intent  广播
     */
    private void dealLongBatteryLifeChange(Context context, Intent intent) {
        boolean isOn = intent.getBooleanExtra("com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE", false);
        Logger.info(TAG, "收到长续航模式变更广播，是否开启：" + isOn);
        // Only leaving long battery life triggers a refresh; turning it on does nothing. A missing
        // extra counts as off and also triggers a refresh.
        if (!isOn) {
            TrafficHelper.requestRefresh(context);
        }
    }

    /**
     * 处理智能续航模式广播
     *
     * @param context 上下文
     * @param intent  广播
     */
    private void dealSmartPowerSaveChange(Context context, Intent intent) {
        boolean isOn = intent.getBooleanExtra("SPS_STATUS", false);
        Logger.info(TAG, "收到智能续航模式变更广播，是否开启：" + isOn);
        // Smart power save follows the same rule: SPS_STATUS false or absent requests a refresh.
        if (!isOn) {
            TrafficHelper.requestRefresh(context);
        }
    }
}
