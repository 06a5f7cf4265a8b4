package com.brirevan.shareapi.share.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.sharescene.Moment;
import com.brirevan.shareapi.share.utils.ShareUtil;

import java.io.ByteArrayOutputStream;

/**
 * 把分享请求发给聊天（com.brirevan.weichat）或瞬间（com.brirevan.moment）声明的分享页面，
 * 结果由目标应用以 Intent 回到发起的 Activity（见 XTCCallbackImpl）
 */
public class ShareMessageManager {

    public static final String KEY_APP_ID = "_xtc_send_app_id";
    public static final String KEY_APP_NAME = "_xtc_send_app_name";
    public static final String KEY_APP_ICON = "_xtc_send_app_icon";
    public static final String KEY_CALLER_PACKAGE = "_xtc_send_caller_package";
    public static final String KEY_CALLER_CLASS = "_xtc_send_caller_class";

    private static final String CHAT_PACKAGE = "com.brirevan.weichat";
    private static final String CHAT_META = "com.brirevan.open.share.chat.activity";
    private static final String MOMENT_PACKAGE = "com.brirevan.moment";
    private static final String MOMENT_META = "com.brirevan.open.share.moment.activity";

    private final Context context;

    private Bitmap appIcon;

    private String appName;

    public ShareMessageManager(Context context) {
        this.context = context;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return 目标应用未安装或未声明分享页面时返回 false
     */
    public boolean sendRequestToXTC(SendMessageToXTC.Request request, String appId) {
        boolean moment = request.getScene() instanceof Moment;
        String targetPackage = moment ? MOMENT_PACKAGE : CHAT_PACKAGE;
        String targetClass = ShareUtil.getTargetClassName(context, targetPackage, moment ? MOMENT_META : CHAT_META);
        if (TextUtils.isEmpty(targetClass)) {
            return false;
        }
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        bundle.putString(KEY_APP_ID, appId);
        bundle.putString(KEY_APP_NAME, appName);
        if (appIcon != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            appIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bundle.putByteArray(KEY_APP_ICON, stream.toByteArray());
        }
        bundle.putString(KEY_CALLER_PACKAGE, context.getPackageName());
        bundle.putString(KEY_CALLER_CLASS, context.getClass().getName());

        Intent intent = new Intent();
        intent.setClassName(targetPackage, targetClass);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
