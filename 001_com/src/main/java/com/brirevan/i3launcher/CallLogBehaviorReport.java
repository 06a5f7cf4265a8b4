/*
 * Collects call-log and video-call behaviour into string-to-string maps and hands each map, with a
 * fixed event name, to BehaviorUtil.onEvent. All values are strings, so times and types are
 * converted before being put.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.other.bigdatareport.bean.CallLogEvent;

import java.util.HashMap;

/**
 * 通话记录行为数据收集
 */

public class CallLogBehaviorReport {

    public static final String TAG = "CallLogBehavior";

    /**
     * 进入通话记录页面
     * @param context context
     * @param watchId 当前使用的手表id
     */
    public static void reportEnterCallLog(Context context, String watchId) {
        HashMap<String, String> params = new HashMap<>(1);
        // A null watchId is put as is; HashMap accepts null values, and how BehaviorUtil treats
        // them is up to that class.
        params.put("launcher_watch_id", watchId);
        BehaviorUtil.onEvent(context, "launcher_click_call_log_entrance", params);
    }

    /**
     * 通话回拨
     * @param context context
     * @param callLog 当前通话记录
     */
    public static void reportCallReturn(Context context,CallLogEvent callLog) {
        // callLog must be non-null, since both getters are called on it directly.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("launcher_watch_id", callLog.getWatchId());
        params.put("launcher_call_back_type", callLog.getType());
        BehaviorUtil.onEvent(context, "launcher_click_call_return", params);
    }

    /**
     * 通话记录-拨号盘-添加到通讯录
     * @param context context
     */
    public static void reportBuildContact(Context context,String contactId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("launcher_build_contact_id", contactId);
        BehaviorUtil.onEvent(context, "launcher_build_contact_event", params);
    }

    /**
     * 进入拨号盘时间
     */
    public static void reportEnterDial(Context context) {
        HashMap<String, String> params = new HashMap<>(1);

        // Wall-clock milliseconds since the epoch, as a decimal string, taken when this method
        // runs rather than when the event is processed.
        params.put("launcher_enter_dial_event_time", String.valueOf(System.currentTimeMillis()));

        BehaviorUtil.onEvent(context, "launcher_enter_dial_event", params);
    }

    /**
     * 取消通话事件(挂断)
     */
    public static void reportVideoCallCancel(Context context,String callId,String clockWatchId,String cancelVideoCallEvent,long time,String callType) {
        // Five entries go into this map, more than the earlier reports. The whole map is logged as
        // JSON before being sent, so a mismatch can be checked in the log.
        HashMap<String, String> map = new HashMap<>();
        map.put("callerId",callId);//主叫手表
        map.put("calleeId",clockWatchId);//被叫手表
        map.put("channelName",cancelVideoCallEvent);
        map.put("cancelType",callType);
        map.put("callerCancelTime",String.valueOf(time));
        Logger.debug(TAG,"videocall_cancel_time = "+ JSONUtil.toJSON(map));
        // The application context is passed rather than the caller's, so the report does not hold
        // an Activity context.
        BehaviorUtil.onEvent(context.getApplicationContext(), "videocall_cancel_time", map);
    }


}
