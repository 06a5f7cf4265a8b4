/*
 * Reports whether a package is installed by asking PackageManager for its info; a
 * NameNotFoundException is taken to mean not installed.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用存在判断
 */
public final class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
