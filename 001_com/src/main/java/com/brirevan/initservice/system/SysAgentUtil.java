/*
 * Forwards a text payload and an action number to SystemAgent as a broadcast that needs no
 * receiver permission.
 */
package com.brirevan.initservice.system;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;

public class SysAgentUtil {

    /**
     * 初始化日志等级
     */
    public static final int ACTION_INIT_LOG_STRATEGY = 4;
    private static final String TAG = "SysAgentUtil";

    /**
     * 发送消息给SystemAgent
     *
     * @param content   内容
     * @param actionInt 动作号
     */
    public static void sendOrderToSystemAgent(Context context, String content, int actionInt) {
        Logger.debug(TAG, "转发给 SystemAgent , actionInt = " + actionInt);
        Intent intent = new Intent("com.brirevan.systemagent.push");
        intent.putExtra("content", content);
        intent.putExtra("actionInt", actionInt);
        // setFlags replaces any earlier flags, and FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in
        // stopped apps get the broadcast.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
