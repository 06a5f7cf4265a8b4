/*
 * Opens the payment app, either through a deep-link URI or, as a fallback, through the package's
 * launcher intent, and builds view intents for its fixed pages. Launching by package first clears
 * the app's unread marker in the launcher folders. isAlipayAvailable checks for an installed
 * handler only on two device models.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AlipayUtils {

    private static final String TAG = "AlipayUtils";

    // 扫码支付
    public static final String SCAN_PAY_URL = "alipays://showpage=scanPay";
    // 付款码支付
    public static final String CODE_PAY_URL = "alipays://showpage=codePay";
    // 收款码
    public static final String COLLECT_MONEY_URL = "alipays://showpage=collectMoney";
    // 快捷入口
    public static final String SHORTCUT_URL = "alipays://platformapi/startapp?appId=30000030&source=shortcuts";
    // 运动捐步
    public static final String STEPS_DONATE_URL = "alipays://showpage=stepsDonate";

    public static boolean startAlipay(Context context, String intentData) {
        Logger.debug(TAG, "startAlipay:intentData=" + intentData);
        // Null or empty data skips the deep link and goes straight to the package launch.
        if (!TextUtils.isEmpty(intentData)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(intentData));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // Any exception, such as no activity handling the URI, falls through to the
                // package launch instead of failing.
                Logger.error(TAG, "startAlipay:", e);
            }
        }
        // 尝试启动支付宝
        return startAlipayApp(context);
    }

    private static boolean startAlipayApp(Context context) {
        // 支付宝包名
        String alipayPackageName = "com.eg.android.AlipayGphone";
        // Null means the package has no launchable activity, so false is returned before any side
        // effect.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(alipayPackageName);
        // 未安装支付宝
        if (intent == null) {
            return false;
        }
        // The new-task flag lets a non-activity context start the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String activity = FolderDataManager.getActivityClassName(intent);
        // The unread marker is cleared before startActivity, so it stays cleared even if that call
        // throws.
        FolderDataManager.getInstance(context).clearUnreadPointFor(
                AppServeImpl.getInstance(context).getApp(alipayPackageName, activity), activity);
        context.startActivity(intent);
        return true;
    }

    // 扫码支付
    public static Intent getScanPayIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SCAN_PAY_URL));
    }

    // 付款码支付
    public static Intent getCodePayIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(CODE_PAY_URL));
    }

    // 打开收款码
    public static Intent getCollectMoneyIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(COLLECT_MONEY_URL));
    }

    // 快捷入口
    public static Intent getShortcutIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SHORTCUT_URL));
    }

    public static boolean isAlipayAvailable(Context context) {
        boolean deviceNeedAlipay = DeviceInfo6.isModel("ND03") || DeviceInfo6.isModel("ND01");
        // Only the two listed models check that the shortcut URI resolves; every other model
        // reports available without a check.
        if (deviceNeedAlipay) {
            ComponentName componentName = resolveComponent(context, getShortcutIntent());
            return componentName != null;
        }
        return true;
    }

    public static ComponentName resolveComponent(Context context, Intent intent) {
        // Returns null when no installed activity handles the intent.
        return intent.resolveActivity(context.getPackageManager());
    }

}
