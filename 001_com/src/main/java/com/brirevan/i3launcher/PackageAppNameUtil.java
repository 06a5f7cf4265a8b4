/*
 * Picks the display name for an app. It returns the given app name only when that name is
 * non-empty and the package has more than one target-activity entry; otherwise it returns the
 * package name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.status.battery.monitor.bean.TargetActivityInfo;

import java.util.List;

public class PackageAppNameUtil {

    public static String resolveAppName(Context context, String packageName, String appName) {
        if (!TextUtils.isEmpty(appName)) {
            List<TargetActivityInfo> targetActivities = TargetActivityUtil.getTargetActivities(context, packageName);
            if (targetActivities.size() > 1) {
                return appName;
            }
        }

        return packageName;
    }
}
