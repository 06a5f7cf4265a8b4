/*
 * Checks whether the AI painting app is installed and opens screens in that app or in the theme
 * app. Each launch builds an intent bound to one package and action and hands it to
 * ActivityChecker to start. The install check asks PackageManager for the package and returns
 * false when it is unknown.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * AI绘画应用启动器
 *
 */
public class AiPaintingLauncher {
    private static final String aiPaintingPackage = "com.brirevan.aipainting";
    private static final String aiDialAction = "com.brirevan.aipainting.action.ai_dial";
    private static final String themePackage = "com.brirevan.theme";

    public static boolean isAiPaintingInstalled(Context context) {
        return isPackageInstalled(context, aiPaintingPackage);
    }

    public static void launchAiDial(Context ctx) {
        Intent intent = new Intent();
        intent.setPackage(aiPaintingPackage);
        intent.setAction(aiDialAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityChecker.startActivity(ctx, intent);
    }
    public static void launchDialExceed(Context ctx) {
        Intent intent = new Intent();
        intent.setPackage(themePackage);
        intent.setAction("com.brirevan.theme.action.dial_exceed");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityChecker.startActivity(ctx, intent);
    }

    /**
     * Flag 0 asks for no extra package details. A missing package throws NameNotFoundException,
     * which falls through to return false.
     */
    private static boolean isPackageInstalled(Context ctx, String pkgName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
}
