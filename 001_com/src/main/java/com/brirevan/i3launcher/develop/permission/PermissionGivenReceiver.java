/*
 * Grants an app-op to a requesting app when a broadcast asks for it. The work is moved onto the
 * main thread, and then the action, the uid and package extras and the com.brirevan package prefix
 * are checked in that order. Only after all of these checks pass is AppOpsManager's hidden setMode
 * method called through reflection.
 */
package com.brirevan.i3launcher.develop.permission;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;

import java.lang.reflect.Method;

/**
 * @desc: 赋予 com.brirevan 开头 包名的应用的悬浮窗权限
 */
public class PermissionGivenReceiver extends BroadcastReceiver {

    private static final String TAG = "PermissionGivenReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The context and intent are captured as finals, so the posted Runnable can use them after
        // onReceive has returned.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                grantOverlayPermission(context, intent);
            }
        });
    }

    private void grantOverlayPermission(Context context, Intent intent) {
        // Any other action is ignored, so this method does nothing for broadcasts it was not meant
        // for.
        if (!"com.brirevan.permission.overlay".equals(intent.getAction())) {
            return;
        }
        int uid = intent.getIntExtra("uid", -1);
        String pkg = intent.getStringExtra("pkg");
        Logger.info(TAG, "uid = " + uid + " , pkg = " + pkg);
        // -1 is the getIntExtra default, so a missing uid stops here, as does a null or empty pkg.
        if (uid == -1 || TextUtils.isEmpty(pkg)) {
            return;
        }
        if (!pkg.startsWith("com.brirevan")) {
            Logger.warning(TAG, "暂不处理 非 com.brirevan 开头的APP的权限请求");
            return;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            // setMode(int, int, String, int) is looked up on the runtime class, because it is not
            // part of the public API. A NoSuchMethodException lands in the catch below.
            Method method = appOpsManager.getClass().getDeclaredMethod("setMode",int.class,int.class,String.class,int.class);
            method.setAccessible(true);
            // The arguments are op code 24, the requesting uid, the package and MODE_ALLOWED.
            method.invoke(appOpsManager,24, uid, pkg, AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            // Failures are only logged, and the completion log below still prints after a failure.
            Logger.error(TAG, "err = " + e);
        }
        Logger.info(TAG, " 权限设置完毕" );
    }
}
