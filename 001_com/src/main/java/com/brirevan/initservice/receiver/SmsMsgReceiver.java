/*
 * Handles the result broadcast for text messages sent by quick call and one-call-three features.
 * Work is posted to the main thread. A failed result clears the stored card id and, if the intent
 * carries a hash, reports a failure event with the receiver, the reason code and the elapsed time.
 * A successful result with type 1 hands the number and content to SimServiceImpl.
 */
package com.brirevan.initservice.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.serve.impl.SimServiceImpl;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;

public class SmsMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "quick_call --> SmsMsgReceiver";
    public static final String SENT = "com.brirevan.initservice.action.SMS_SENT";
    public static final String PRE = "quick_call --> ";
    private static final String LOCAL_CCID = "loaclCcid";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                realHandAsync(context, intent);
            }
        });
    }

    private void realHandAsync(Context context, Intent intent) {
        // -1 means the sender put no hash in the intent; that value suppresses the failure report.
        int hash = intent.getIntExtra("HASH", -1);
        int resultCode = getResultCode();
        Logger.info(TAG, "action = " + intent.getAction() + " , hash = "+hash+" , resultCode = " + resultCode);
        // Any code other than RESULT_OK counts as failure; the stored local card id is then reset
        // to an empty string.
        if (resultCode != Activity.RESULT_OK) {
            SharedManager.getInstance(context).saveString(LOCAL_CCID, "");
            Logger.debug(TAG, "RESULT_FAIL , code = " + resultCode);
            if (hash != -1) {
                sendMsgFailEvent(context.getApplicationContext(), intent, resultCode);
            }
        } else {
            Logger.debug(TAG, "RESULT_OK");
            int type = intent.getIntExtra("type", 0);
            // Only type 1 successes are passed on; a missing type defaults to 0 and is only
            // logged.
            if (type == 1) {
                dealSendSuccess(intent, context);
            }
        }
    }


    /**
     * 快捷指令or一呼三发送成功
     */
    private void dealSendSuccess(Intent intent, Context context) {
        Logger.info(TAG, "dealSendSuccess");
        new SimServiceImpl(context).sendMessageSuccess(intent.getStringExtra("upNumber")
                , intent.getStringExtra("smsContent"));
    }

    /**
     * 一呼三/快捷指令 发送短信失败 事件回调
     *
     * @param code -1：Activity.RESULT_OK
     *             SmsManager.RESULT_ERROR_GENERIC_FAILURE：1；
     *             SmsManager.RESULT_ERROR_RADIO_OFF：2；
     *             SmsManager.RESULT_ERROR_NULL_PDU：3；
     *             SmsManager.RESULT_ERROR_NO_SERVICE：4；
     */
    public static void sendMsgFailEvent(Context context, Intent intent, int code) {
        int receiverNum = intent.getIntExtra("RECEIVER", -1);
        long startTime = intent.getLongExtra("START_TIME", 0);
        // Uses elapsedRealtime, so START_TIME must come from the same clock. If the extra is
        // missing it defaults to 0, and costTime then equals the time since boot, for example
        // 3600000 ms one hour after boot.
        long costTime = SystemClock.elapsedRealtime() - startTime;
        Logger.debug(TAG, "sendMsgFailEvent , receiver = " + receiverNum + " ,  costTime = " + costTime
                + " , failReason = " + code + " , startTime = " + startTime);
        HashMap<String, String> map = new HashMap<>();
        map.put("receiver", receiverNum + "");
        map.put("reason", code + "");
        map.put("cost_time", costTime + "");
        // All three values are sent as strings; a missing RECEIVER extra is reported as "-1".
        BehaviorUtil.reportEvent(context, "quick_alarm_message_fail", map);
    }
}
