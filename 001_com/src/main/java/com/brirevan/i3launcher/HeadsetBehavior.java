/*
 * Sends headset analytics events through BehaviorUtil.reportEvent, each under a fixed event name
 * with a map of string extras. Numbers are turned into text with String.valueOf. The headset is
 * identified only by the macMd5 string the caller passes, which is stored as given. Apart from the
 * Bluetooth-success event, every event carries that macMd5 extra.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 耳机相关行为打点
 *
 */
public class HeadsetBehavior {

    /**
     * 耳机使用时长
     */
    public static void reportUseDuration(Context context, long duration, String macMd5) {
        HashMap<String, String> extraMessage = new HashMap<>();
        extraMessage.put("duration", String.valueOf(duration));
        extraMessage.put("macMd5", macMd5);
        // The application context is passed, as in most methods here. reportConnectOrCancel and
        // reportBlueConnectSuccess hand over the caller's context unchanged.
        BehaviorUtil.reportEvent(context.getApplicationContext(), "headset_use_duration", extraMessage);
    }

    /**
     * 耳机连接时长
     */
    public static void reportConnectDuration(Context context, long duration, String macMd5) {
        HashMap<String, String> extraMessage = new HashMap<>();
        extraMessage.put("duration", String.valueOf(duration));
        extraMessage.put("macMd5", macMd5);
        BehaviorUtil.reportEvent(context.getApplicationContext(), "headset_connect_duration", extraMessage);
    }

    /**
     * 耳机连接&取消
     */
    public static void reportConnectOrCancel(Context context, int flag, String macMd5) {
        HashMap<String, String> extraMessage = new HashMap<>();
        // The flag is sent as its decimal text, so 1 becomes "1". The code gives no meaning to
        // particular values.
        extraMessage.put("flag", String.valueOf(flag));
        extraMessage.put("macMd5", macMd5);
        BehaviorUtil.reportEvent(context, "headset_connect_or_cancel", extraMessage);
    }

    /**
     * 蓝牙连接成功
     */
    public static void reportBlueConnectSuccess(Context context) {
        // No extras are attached. The cast to String selects the String-parameter overload of
        // reportEvent rather than the map one.
        BehaviorUtil.reportEvent(context, "launcher_blue_connect_success", (String) null);
    }

    /**
     * 手表-点击完成按钮
     */
    public static void reportClickComplete(Context context, String macMd5) {
        HashMap<String, String> extraMessage = new HashMap<>();
        extraMessage.put("macMd5", macMd5);
        BehaviorUtil.reportEvent(context.getApplicationContext(), "headset_click_complete", extraMessage);
    }

    /**
     * 耳机连接成功打点
     */
    public static void reportConnected(Context context, String macMd5) {
        HashMap<String, String> extraMessage = new HashMap<>();
        extraMessage.put("macMd5", macMd5);
        BehaviorUtil.reportEvent(context.getApplicationContext(), "headset_connected", extraMessage);
    }
}
