/*
 * Lists launcher activities through the PackageManager by resolving a MAIN intent in the LAUNCHER
 * category, either for one package or across all packages. getTargetActivities returns only
 * package and activity names, and adds a null-activity entry for three fixed packages.
 * getLauncherActivities also loads each activity's label as the app name, which
 * BatteryDbServiceImpl.isTargetApp matches against usage rows. Both methods skip entries without
 * an activity or package name. On any exception they log it and return what they have collected so
 * far.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.i3launcher.status.battery.monitor.bean.TargetActivityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TargetActivityUtil {
    private static final String TAG = "TargetActivityUtil";

    /**
     * Launcher activities of one package, without app names. For "com.brirevan.videochat",
     * "com.brirevan.datacenter" and "com.brirevan.xws" an extra entry with a null activity is added, so
     * these packages count even with no launcher activity.
     */
    public static List<TargetActivityInfo> getTargetActivities(Context context, String packageName) {
        List<TargetActivityInfo> activityResults = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            // setPackage limits the resolution to the one package asked for.
            intent.setPackage(packageName);
            intent.addCategory("android.intent.category.LAUNCHER");
            // MATCH_ALL turns off the platform's filtering of the results.
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            Iterator<ResolveInfo> iterator = apps.iterator();

            while(iterator.hasNext()) {
                ResolveInfo app = iterator.next();
                if (app != null) {
                    String activityName = app.activityInfo.name;
                    String activityPkg = app.activityInfo.packageName;
                    // Entries with an empty activity or package name are dropped.
                    if (!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(activityPkg)) {
                        TargetActivityInfo targetActivityInfo = new TargetActivityInfo();
                        targetActivityInfo.setPkgName(activityPkg);
                        targetActivityInfo.setTargetActivity(activityName);
                        activityResults.add(targetActivityInfo);
                    }
                }
            }

            if ("com.brirevan.videochat".equals(packageName) || "com.brirevan.datacenter".equals(packageName) || "com.brirevan.xws".equals(packageName)) {
                TargetActivityInfo i3MonitorTimeInfo = new TargetActivityInfo();
                i3MonitorTimeInfo.setPkgName(packageName);
                i3MonitorTimeInfo.setTargetActivity((String)null);
                activityResults.add(i3MonitorTimeInfo);
            }
        } catch (Exception e) {
            Log.e("TargetActivityUtil", "getTargetActivities: error " + e.getMessage());
        }

        return activityResults;
    }

    /**
     * Launcher activities of all packages, each with its label as the app name. A package with
     * several launcher activities yields several entries, each with its own label.
     */
    public static List<TargetActivityInfo> getLauncherActivities(Context context) {
        List<TargetActivityInfo> activityResults = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            Iterator<ResolveInfo> iterator = apps.iterator();

            while(iterator.hasNext()) {
                ResolveInfo app = iterator.next();
                if (app != null) {
                    String activityName = app.activityInfo.name;
                    String activityPkg = app.activityInfo.packageName;
                    if (!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(activityPkg)) {
                        TargetActivityInfo targetActivityInfo = new TargetActivityInfo();
                        targetActivityInfo.setPkgName(activityPkg);
                        targetActivityInfo.setTargetActivity(activityName);
                        // isTargetApp compares this label with the appName column from
                        // app_duration by exact string equality.
                        String appName = app.activityInfo.loadLabel(pm).toString();
                        targetActivityInfo.setAppName(appName);
                        activityResults.add(targetActivityInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TargetActivityUtil", "getTargetActivities: error " + e.getMessage());
        }

        return activityResults;
    }
}
