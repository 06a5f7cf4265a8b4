package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.ui.widget.selfstart.SelfStartActivity;

import rx.functions.Action1;

/**
 * 主题等应用的自启权限检查：未允许自启时弹出去设置自启的提示页
 */
public class ThemeInstallChecker {

    private static final String TAG = "ThemeInstallChecker";

    /**
     * @param packageName 需要自启的应用包名
     * @param contentText 提示页的正文
     * @param callback    检查结果，true 表示允许自启
     */
    public static void checkSelfStart(Context context, String packageName, String contentText,
                                      Action1<Boolean> callback) {
        boolean allowed = AppUtil.isSelfStartAllowed(context, packageName);
        Logger.info(TAG, "checkSelfStart:" + packageName + ",allowed=" + allowed);
        if (!allowed) {
            Intent intent = new Intent(context, SelfStartActivity.class);
            intent.putExtra("EXTRA_CONTENT_TEXT", contentText);
            intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (callback != null) {
            callback.call(allowed);
        }
    }
}
