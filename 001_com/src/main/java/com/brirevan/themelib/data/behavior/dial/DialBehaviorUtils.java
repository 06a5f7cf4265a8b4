/*
 * Keeps the single in-progress dial change record in SharedManager as JSON, under
 * KEY_CURRENT_CHANGING_DIAL_DATE. A caller saves a record once through saveKeyStopCostTime. Later
 * steps call updateCurrentChangingData, which reads the stored record, stamps the step with the
 * current time and writes it back. DialBehaviorEvent reports the record and then clears it through
 * cleanBehaviorData. checkLastReportState reports any leftover record as UN_KNOW. Because the key
 * is fixed, a second change overwrites the first.
 */
package com.brirevan.themelib.data.behavior.dial;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.ChargeResourceIds;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

/**
 * 表盘切换计算耗时工具类
 */
public class DialBehaviorUtils {

    /**
     * Stamps the step with the current time and rewrites the whole record. A null context or null
     * data writes nothing.
     */
    public static void saveKeyStopCostTime(Context context, String keyStep, DialBehaviorData data) {
        if (context == null || data == null) {
            return;
        }
        data.setKeyStepCostTime(keyStep, System.currentTimeMillis());
        SharedManager.getInstance(context).saveString(DialBehaviorConstants.KEY_CURRENT_CHANGING_DIAL_DATE,
                JSONUtil.toJSON(data));
    }

    /**
     * 更新当前 dial 切换引用层，对应 nodeKey 的耗时
     * 可能出现两个地方同时进行表盘切换，会有点小问题的
     */
    public static void updateCurrentChangingData(Context context, String keyStep) {
        if (context == null) {
            return;
        }
        // When no record is stored, data is null and the save does nothing, so steps can only be
        // stamped after a record has been saved.
        DialBehaviorData data = getCurrentChangingData(context);
        DialBehaviorUtils.saveKeyStopCostTime(context, keyStep, data);
    }

    /**
     * 获取当前 Dial 切换的相关数据
     */
    public static DialBehaviorData getCurrentChangingData(Context context) {
        if (context == null) {
            return null;
        }
        DialBehaviorData data = null;
        // An empty stored string means no record, whether the key was never written or was blanked
        // by cleanBehaviorData.
        String jsonData = SharedManager.getInstance(context).getString(
                DialBehaviorConstants.KEY_CURRENT_CHANGING_DIAL_DATE, "");
        if (!TextUtils.isEmpty(jsonData)) {
            data = JSONUtil.fromJSON(jsonData, DialBehaviorData.class);
        }
        return data;
    }

    public static DialBehaviorData getCurrentChangingData(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        String jsonData = intent.getStringExtra("extra_dial_data");
        // A record carried in the intent's "extra_dial_data" extra takes priority; only when that
        // extra is empty is the stored record read.
        return TextUtils.isEmpty(jsonData) ? getCurrentChangingData(context) : JSONUtil.fromJSON(jsonData, DialBehaviorData.class);
    }

    /**
     * 手动清理当前 dial 的相关记录与信息
     */
    protected static void cleanBehaviorData(Context context) {
        if (context == null) {
            return;
        }
        // Clearing writes an empty string rather than removing the key, and getCurrentChangingData
        // reads that as no record.
        SharedManager.getInstance(context).saveString(
                DialBehaviorConstants.KEY_CURRENT_CHANGING_DIAL_DATE, "");
    }

    /**
     * 上报上次未完成的表盘切换情况
     */
    public static void checkLastReportState(Context context) {
        // A null context also returns null here, so the code below always has a context.
        DialBehaviorData data = getCurrentChangingData(context);
        if (data == null) {
            return;
        }
        // The leftover record is reported with state UN_KNOW and cleared in the same call.
        DialBehaviorEvent.reportAndCleanData(context, data, DialBehaviorConstants.LoadedState.UN_KNOW,
                context.getString(ChargeResourceIds.ChargeStringIds.last_report_error));
    }
}
