/*
 * Checks whether a package is installed by asking PackageManager for its info. A
 * NameNotFoundException means it is not installed.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e ) {
            return false;
        }
    }
}
