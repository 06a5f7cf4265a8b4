/*
 * Reports parent-number verification analytics events through BehaviorUtil.reportEvent, each
 * report handed to RxUtils.runOnMain. Three flows are covered: sending the verification, checking
 * the bind code, and showing the verification layout. Failures carry a one-entry map under
 * failed_reason, while successes and the layout event send null extras.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * Desc: 亲情号码验证统计埋点类
 *
 */
public class ParentVerifyStats {

    /** 发送亲情号码验证 */
    public static final String eventSendParentVerify = "launcher_send_parent_verify";
    public static final String reasonKey = "failed_reason";
    /**
     * Reason values for the reason argument; any string is accepted and sent unchanged.
     */
    public static final String reasonNetworkError = "network error";
    public static final String reasonCodeError = "code error";
    public static final String reasonNumberLimited = "number limited";

    /**
     * 发送亲情号码验证成功或失败
     *
     * @param context   上下文
     * @param isSuccess 是否验证成功
     * @param reason    失败原因
     */
    public static void reportSendParentVerify(final Context context, final boolean isSuccess, final String reason) {
        RxUtils.runOnMain(() -> {
            HashMap<String, String> extra = new HashMap<>(1);
            extra.put(reasonKey, reason);
            // Success and failure share one event name here and are told apart only by whether the
            // reason map is sent.
            BehaviorUtil.reportEvent(context, eventSendParentVerify, isSuccess ? null : extra);
        });
    }

    /** 输验证码 */
    public static final String eventVerifyBindCodeSuccess = "launcher_verify_bind_code_success";
    public static final String eventVerifyBindCodeFailed = "launcher_verify_bind_code_failed";

    /**
     * 上报绑定验证码校验结果
     *
     * @param context   上下文
     * @param isSuccess 是否验证成功
     * @param reason    失败原因
     */
    public static void reportVerifyBindCode(final Context context,
                                            final boolean isSuccess,
                                            final String reason) {
        RxUtils.runOnMain(() -> {
            HashMap<String, String> extra = new HashMap<>(1);
            extra.put(reasonKey, reason);
            if (isSuccess) {
                // Unlike the send report, success and failure use separate event names; the cast
                // on null fixes the HashMap parameter type for the reportEvent call.
                BehaviorUtil.reportEvent(context, eventVerifyBindCodeSuccess, (HashMap<String, String>) null);
            } else {
                BehaviorUtil.reportEvent(context, eventVerifyBindCodeFailed, extra);
            }
        });
    }

    /** 显示验证界面 */
    public static final String eventShowVerifyLayout = "launcher_show_verify_layout";

    /**
     * 统计验证界面显示
     *
     * @param context 上下文
     */
    public static void reportShowVerifyLayout(final Context context) {
        RxUtils.runOnMain(() -> BehaviorUtil.reportEvent(context, eventShowVerifyLayout, (HashMap<String, String>) null));
    }
}
