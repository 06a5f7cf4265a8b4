/*
 * Turns beta-program outcomes into one-key parameter maps and reports each through BehaviorUtil.
 * The outcomes are the invitation choice, the server reply text and the expiry time, and each
 * event name is built from a shared prefix. The methods keep no state, so they can be called in
 * any order.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * I3-Launcher 小度灰度版本大数据埋点.
 *
 */
public class BetaVersionReporter{

    /**
     * Every event name below is this prefix plus a suffix, e.g. "launcher_beta_version_" +
     * "overdue" gives "launcher_beta_version_overdue".
     */
    private static final String BETA_VERSION_PREFIX = "launcher_beta_version_";

    /**
     * 内测版本邀请结果
     * 事件：{@link #INVITATION_RESULT}
     * 参数：InvitationResult：是否参与内测，true代表参与，false代表不参与
     */
    private static final String INVITATION_RESULT = BETA_VERSION_PREFIX+"invitation_result";
    /**
     * 内测升级请求测试CallBack结果日志
     * 事件：{@link #CALLBACK}
     * 参数：ServerReturnInfo：当前服务器返回信息
     */
    private static final String CALLBACK = BETA_VERSION_PREFIX+"callback";

    /**
     * 内测版本过期大数据上报
     * 事件：{@link #OVERDUE}
     * 参数：ExpireTime：到期时间
     */
    private static final String OVERDUE = BETA_VERSION_PREFIX+"overdue";

    /**
     * 大数据上报，是否参与内测.
     */
    public static void reportInvitationResult(Context context, boolean result) {
        HashMap<String, String> params = new HashMap<>(1);
        // Parameter values are strings, so the choice is sent as the text "true" or "false".
        params.put("InvitationResult", String.valueOf(result));
        BehaviorUtil.reportEvent(context, INVITATION_RESULT, params);
    }

    /**
     * 大数据上报，服务器返回信息.
     */
    public static void reportCallback(Context context, String info) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("ServerReturnInfo", info);
        BehaviorUtil.reportEvent(context, CALLBACK, params);
    }

    /**
     * 大数据上报，内测版本到期时间.
     */
    public static void reportOverdue(Context context, long overdueTime) {
        HashMap<String, String> params = new HashMap<>(1);
        // The long is sent as its plain decimal digits with no date formatting.
        params.put("ExpireTime", String.valueOf(overdueTime));
        BehaviorUtil.reportEvent(context, OVERDUE, params);
    }
}
