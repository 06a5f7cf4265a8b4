/*
 * Kills the current process when the device's Android SDK level is below O_MR1 (API 27), logging
 * the package name first; newer devices return immediately.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ApiVersionChecker {

    private static final String TAG = "RequiresApiX";

    public static void checkApiLevel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return;
        }

        Logger.e(TAG, "checkRequiresApi: Unsupported sdk " + context.getPackageName());
        Process.killProcess(Process.myPid());
    }
}
