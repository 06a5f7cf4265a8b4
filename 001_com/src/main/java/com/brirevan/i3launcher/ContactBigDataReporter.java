/*
 * Sends analytics events through BehaviorUtil.reportEvent: one with a call's fields from
 * ContactCallInfo.toMap, and one with a sort end position plus the watch id, using the event names
 * and keys defined on ContactCallInfo.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * Description  ：埋点数据上报
 */
public class ContactBigDataReporter {

    private static final String TAG = "ContactBigDataReport";

    public static void reportCallLog(Context context, ContactCallInfo info) {
        BehaviorUtil.reportEvent(context, ContactCallInfo.CLASS_MODE_CALL_EVENT, info.toMap());
    }

    /**
     * end is sent as its decimal string, so 3 is reported as "3".
     */
    public static void reportContactSort(Context context, int end) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ContactCallInfo.END_POSITION_KEY, String.valueOf(end));
        map.put(ContactCallInfo.WATCH_ID_KEY, WatchUtil.getWatchId());
        BehaviorUtil.reportEvent(context, ContactCallInfo.LAUNCHER_CONTACT_SORT_EVENT, map);
    }
}
