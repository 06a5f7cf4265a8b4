/*
 * Builds small parameter maps and passes them to BehaviorUtil under one shared event name. The
 * start report and the later payload report both land in EVENT_START_DUER and differ only in the
 * keys they carry.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 小度初始化设置的大数据上报
 *
 */
public class AssistantSetup extends BaseBehaviorReporter {

    /**
     * 开启DUER时小度产生的Payload相关的埋点事件。
     */
    private static final String EVENT_START_DUER = "launcher_start_duer";


    /**
     * 上报开启DUER的埋点，事件：{@link #EVENT_START_DUER} 参数：accountWatchId：accountWatchId
     * @param context           context
     * @param accountWatchId    accountWatchId
     */
    public static void reportStartDuer(Context context, String accountWatchId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("accountWatchId", accountWatchId);
        BehaviorUtil.reportEvent(context, EVENT_START_DUER, params);
    }

    /**
     * 上报开启DUER后收到的Payload 事件：{@link #EVENT_START_DUER}，参数：header：header rawPayload：rawPayload
     * @param context    context
     * @param header     headers
     * @param rawPayload rawPayload
     */
    public static void reportStartDuerPayload(Context context, String header, String rawPayload) {
        // This report reuses EVENT_START_DUER, so a consumer tells it apart from the start report
        // only by the header and rawPayload keys in place of accountWatchId.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("header", header);
        params.put("rawPayload", rawPayload);
        BehaviorUtil.reportEvent(context, EVENT_START_DUER, params);
    }
}
