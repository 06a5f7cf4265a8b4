/*
 * Persists whether the chat authorization declaration was accepted as a shared-preference boolean
 * that defaults to false, and mirrors each change into IMWatch.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.watch.IMWatch;
import com.brirevan.utils.storage.SharedManager;

/**
 * @description 管理是否已经微聊授权申明
 */
public class WeChatDeclareUtil {

    private static final String DECLARE_WEICHAT_KEY = "sp_declare_weichat";

    public static boolean isWeChatDeclared(Context context) {
        return SharedManager.getInstance(context.getApplicationContext())
                .getBoolean(DECLARE_WEICHAT_KEY, false);
    }

    public static void setWeChatDeclared(Context context, boolean declared) {
        SharedManager.getInstance(context.getApplicationContext())
                .saveBoolean(DECLARE_WEICHAT_KEY, declared);
        // Runs after saving, so both the stored flag and IMWatch's permission switch are updated
        // on every call.
        IMWatch.getInstance(context).setWeiChatPermissionEnable(context, declared);
    }

}
