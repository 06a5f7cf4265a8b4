package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 桌面文件夹与支付宝密码页的行为埋点，每个方法经 BehaviorUtil 发送一条事件
 */
public final class LauncherBehaviorTracker {

    public static void trackMergeToFolder(Context context, String appName, String folderName) {
        HashMap<String, String> extras = new HashMap<>(4);
        extras.put("app_name", appName);
        extras.put("folder_name", folderName);
        BehaviorUtil.onEvent(context, "launcher_folder_merge_in", extras);
    }

    public static void trackFolderMergeNew(Context context, String appName, String targetAppName, String folderName) {
        HashMap<String, String> extras = new HashMap<>(4);
        extras.put("app_name", appName);
        extras.put("target_app_name", targetAppName);
        extras.put("folder_name", folderName);
        BehaviorUtil.onEvent(context, "launcher_folder_create", extras);
    }

    public static void trackMergeOutFolder(Context context, String folderName, String appName) {
        HashMap<String, String> extras = new HashMap<>(4);
        extras.put("folder_name", folderName);
        extras.put("app_name", appName);
        BehaviorUtil.onEvent(context, "launcher_folder_move_out", extras);
    }

    public static void trackDeleteFolder(Context context, String folderName) {
        HashMap<String, String> extras = new HashMap<>(2);
        extras.put("folder_name", folderName);
        BehaviorUtil.onEvent(context, "launcher_folder_delete", extras);
    }

    public static void trackAlipayPasswordTip(Context context, int tipType) {
        trackAlipay(context, "alipay_password_tip_show", tipType);
    }

    public static void trackAlipayPasswordInput(Context context, int tipType) {
        trackAlipay(context, "alipay_password_tip_input", tipType);
    }

    public static void trackAlipayPasswordRetrieval(Context context, int tipType) {
        trackAlipay(context, "alipay_password_tip_retrieval", tipType);
    }

    public static void trackAlipayPasswordInputSuccess(Context context) {
        BehaviorUtil.onEvent(context, "alipay_password_input_success", null);
    }

    public static void trackAlipayPasswordRetrievalSuccess(Context context) {
        BehaviorUtil.onEvent(context, "alipay_password_retrieval_success", null);
    }

    private static void trackAlipay(Context context, String functionName, int tipType) {
        HashMap<String, String> extras = new HashMap<>(2);
        extras.put("tip_type", String.valueOf(tipType));
        BehaviorUtil.onEvent(context, functionName, extras);
    }
}
