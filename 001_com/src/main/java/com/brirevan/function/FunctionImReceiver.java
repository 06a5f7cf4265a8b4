/*
 * Receives function-switch push broadcasts and turns them into local state updates. onReceive
 * wraps all handling in a Runnable given to HandlerUtil.postInBackground. Inside it, the action is
 * checked, the "data" extra is parsed into ImMessageData, and the message type picks a handler.
 * Type 350 hands the raw content to the FunSwitchManager held in SingletonRegistry. Type 1040
 * parses a GDPR switch, may send a local broadcast, then passes the switch to GdprSwitchService.
 * The receiver keeps no state of its own.
 */
package com.brirevan.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brirevan.function.bean.ImGdprSwitch;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.GdprSwitchService;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.im.core.app.bean.ImMessage;
import com.brirevan.im.core.app.bean.ImMessageData;
import com.brirevan.utils.encode.JSONUtil;

/**
* 监听IM服务功能开关状态推送的广播接收器
*/

public class FunctionImReceiver extends BroadcastReceiver{
    private static final String logTag = "FunctionImReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent){
        // context and intent are final so the anonymous Runnable can read them after onReceive
        // itself has returned.
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    Logger.e(logTag, "action is null.");
                    return;
                }

                // Only this exact action string is handled; any other action is logged at debug
                // level and dropped without touching the data extra.
                if (!action.equals("com.brirevan.funmanager.im.data")) {
                    Logger.d(logTag, "action is illegal.");
                    return;
                }

                String data = intent.getStringExtra("data");
                // When fromJSON gives null, handling stops without any log line, unlike the
                // null-message case below.
                ImMessageData imMessageData = JSONUtil.fromJSON(data, ImMessageData.class);
                if (imMessageData == null) {
                    return;
                }

                ImMessage imMessage = imMessageData.getMessage();
                // The null check on the type must come before the switch, because switching on a
                // null Integer unboxes it and throws NullPointerException.
                if (imMessage == null || imMessage.getType() == null) {
                    Logger.e(logTag, "imMessage is null");
                    return;
                }

                switch (imMessage.getType()) {
                    // 服务开关变化通知
                    case 350:
                        // The content string is passed on unparsed; FunSwitchManager decides how
                        // to read it.
                        handleFunSwitch(context, imMessage.getContent());
                        break;
                    // GDPR开关变化通知
                    case 1040:
                        handleGdprSwitch(context, imMessage.getContent());
                        break;
                    default:
                        Logger.d(logTag, "Not known message: " + imMessage);
                        break;
                }
            }
        });
    }

    /**
     * 处理功能开关变化的消息
     * @param content 消息内容
     */
    private void handleFunSwitch(Context context, String content) {
        // The registry result is used without a null check.
        FunSwitchManager funSwitchManager = SingletonRegistry.get(FunSwitchManager.class);
        funSwitchManager.clearFunSwitch(content);
    }

    /**
     * 处理GDPR开关变化的消息
     *
     * @param imMessageContent im消息内容，封装了GDPR开关信息
     */
    private void handleGdprSwitch(Context context, String imMessageContent) {
        // 解析开关实体
        ImGdprSwitch imGdprSwitch = JSONUtil.fromJSON(imMessageContent, ImGdprSwitch.class);
        if (imGdprSwitch == null) {
            Logger.e(logTag, "imGdprSwitch is null");
            return;
        }

        // 自动上报开关状态变为1时，发本地广播通知
        if (imGdprSwitch.getSwitchId() == 2521
                && imGdprSwitch.getStatus() == 1) {
            // The broadcast carries no extras, so listeners learn only that the change happened
            // and must read the new state themselves.
            Intent auToReportIntent = new Intent("com.brirevan.auto.report.switch.change");
            LocalBroadcastManager.getInstance(context).sendBroadcast(auToReportIntent);
        }

        // 更新gdpr开关数据
        GdprSwitchService gdprSwitchService = GdprSwitchService.getInstance(context);
        // Every GDPR message that parses is stored, whatever its switch id or status, and this
        // runs whether or not the broadcast above was sent.
        gdprSwitchService.updateGdprSwitch(imGdprSwitch);
    }

}
