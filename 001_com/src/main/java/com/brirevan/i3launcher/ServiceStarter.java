/*
 * Starts a service only after PackageManager resolves the intent to one. It logs instead of
 * failing when no service matches or when startService throws.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class ServiceStarter {
    private static final String TAG = "ActivityUtils";

    public static void startServiceSafely(Context context, Intent intent) {
        final ResolveInfo resolveInfo = context.getPackageManager().
                resolveService(intent, 0);
        // A null resolve result means no installed service matches, so nothing is started and only
        // an info line is logged.
        if (resolveInfo != null) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                Logger.error(TAG, "outerStartService()", e);
            }
        } else {
            Logger.info(TAG, "outerStartService() resolveInfos = null");
        }
    }
}
