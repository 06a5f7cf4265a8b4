/*
 * Turns three kinds of broadcasts into analytics events sent through BehaviorUtil.onEvent.
 * onReceive wraps each intent in a Runnable for RxUtils.runOnMain, and dispatchIntent then picks a
 * branch by action: a restore type, an LTE RRC duration (only while feature switch 88 is on), or a
 * storage space status. Each record method copies one extra into a fresh HashMap and sends it with
 * a fixed event name and the application context. Intents with any other action are logged and
 * then dropped.
 */
package com.brirevan.i3launcher.behavior.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;

import java.util.HashMap;

/**
 * description:用于监听系统指定action广播
 *         a.监听系统升级或恢复出厂设置广播，并采集相应日志埋点
 *         b.监听手表SDcard状态更新广播，以此实时获取手表SDcard情况
 *         c.监听LTE RRC时长广播，并采集相应日志埋点
 */

public class SystemBehaviorReceiver extends BroadcastReceiver {

    /**
     * The three action strings are the only ones dispatchIntent acts on.
     */
    public static final String STORAGE_MONITOR_ACTION = "com.brirevan.storage.monitor";
    /**
     * Used both as the name of the intent extra and as the key in the event map.
     */
    public static final String SPACE_STATUS_KEY = "space_status";
    public static final String RESTORE_TYPE_ACTION = "com.brirevan.i11.restore.type";
    public static final String RRC_DURATION_ACTION = "qualcomm.intent.action.ACTION_LTE_RRC_DURATION";

    /**
     * context and intent are final so the anonymous Runnable can capture them, and dispatch
     * happens inside RxUtils.runOnMain rather than inline here.
     */
    @Override public void onReceive(final Context context, final Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatchIntent(context, intent);
            }
        });
    }

    private void dispatchIntent(Context context, Intent intent){
        String action = intent.getAction();
        Logger.debug("SystemBehaviorReceiver ", "SystemBehaviorReceiver " + action);
        // Comparing constant.equals(action) means an intent with a null action matches no branch
        // and records nothing.
        if (RESTORE_TYPE_ACTION.equals(action)) {
            String restoreType = intent.getStringExtra("restore_type");
            recordRestoreType(context, restoreType);
        } else if (RRC_DURATION_ACTION.equals(action)) {
            // 88: RRC埋点全网开关
            boolean isLteRRCFeatureOpen = FeatureSwitch2.isFeatureEnabled(context, 88, false);
            Logger.info("RRC埋点", "RRC埋点全网开关：" + isLteRRCFeatureOpen);
            if (isLteRRCFeatureOpen) {
                // A missing extra falls back to 0L, so an RRC intent without a duration still
                // records the value "0".
                Long duration = intent.getLongExtra("duration", 0L);
                recordRrcTime(context, duration);
            }
        } else if (STORAGE_MONITOR_ACTION.equals(action)) {
            recordSpaceStatus(context, intent);
        }
    }

    private void recordSpaceStatus(Context context, Intent intent) {
        // A null intent returns without sending any event.
        if (null == intent) {
            return;
        }

        String status = intent.getStringExtra(SPACE_STATUS_KEY);
        // Only a non-empty status is recorded; a missing or empty extra sends nothing.
        if (!TextUtils.isEmpty(status)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(SPACE_STATUS_KEY, status);
            BehaviorUtil.onEvent(context.getApplicationContext(), "launcher_space_monitor", hashMap);
        }
    }

    private void recordRestoreType(Context context, String restoreType) {
        Logger.debug("SystemBehaviorReceiver", "restoreTypeEvent restoreType = " + restoreType);
        // The restore type is logged first, so null or empty values still appear in the debug log
        // even though no event is sent.
        if (TextUtils.isEmpty(restoreType)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("restoreType", restoreType);
        BehaviorUtil.onEvent(context.getApplicationContext(), "SystemRestore", hashMap);
    }

    private void recordRrcTime(Context context, Long duration) {
        Logger.debug("SystemBehaviorReceiver", "RRCTimeEvent RRCTime = " + duration);
        HashMap<String, String> hashMap = new HashMap<>();
        // The duration is sent as its decimal string, for example 1500 becomes "1500".
        hashMap.put("duration", duration + "");
        BehaviorUtil.onEvent(context.getApplicationContext(), "launcher_systemrrc", hashMap);
    }
}
