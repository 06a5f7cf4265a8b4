/*
 * Read-only accessors for nine feature switches, each a boolean under a fixed SharedManager key.
 * Every getter defaults to true, so a feature counts as on until some other code writes false
 * under its key. Nothing in this class writes these keys.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class FunctionSwitchStore
{
    //WiFi休眠是否可用
    public static boolean isWifiSleepAvailable(Context ctx) {
        // A missing value reads as true, so the switch stays on until false is stored.
        return SharedManager.getInstance(ctx).getBoolean("wifi_sleep_available",true);
    }

    //是否有添加更多表情
    public static boolean isMoreEmojiSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("more_emoji_switch",true);
    }

    //是否支持红包开关
    public static boolean isRedEnvelopeSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("redenvelope_switch",true);
    }

    //群内添加好友开关
    public static boolean isGroupAddFriendSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("group_add_friend_switch",true);
    }

    //是否有动感模式功能
    public static boolean isMotionSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("motion_switch",true);
    }

    //动态功能开关
    public static boolean isMomentFunctionSwitch(Context ctx) {
        // Same default of true applies here; only an explicit false turns the moment function off.
        return SharedManager.getInstance(ctx).getBoolean("moment_function_switch",true);
    }

    //个性装扮功能开关
    public static boolean isPersonalityDressFunctionSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("personality_dress_function_switch",true);
    }

    //是否存在群聊功能
    public static boolean isGroupChatSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("group_chat_switch",true);
    }

    //是否有班级群功能
    public static boolean isClassGroupSwitch(Context ctx) {
        // The key string must match the writer's exactly; any mismatch silently yields the default
        // true.
        return SharedManager.getInstance(ctx).getBoolean("class_group_switch",true);
    }
}
