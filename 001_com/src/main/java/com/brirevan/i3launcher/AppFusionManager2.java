/*
 * Keeps a process-wide list of launcher activities whose manifest meta-data declares a
 * "package-alias", and looks entries up in both directions: from package and class to alias, and
 * from alias to package or class. The list is built when the singleton is created and rebuilt on a
 * lookup whenever it is null or empty. Each lookup scans the list in order and returns the first
 * match, or null when nothing matches or the argument is empty.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.antiaddiction.time.bean.AppFusion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 应用融合, 用于获取应用融合包名和类名
 * 
 */
public class AppFusionManager2 {
    private static final String TAG = "[ANTI_ADD]AppFusionManager";

    private static final AtomicReference<AppFusionManager2> INSTANCE = new AtomicReference<>();

    private final Context context;
    private List<AppFusion> appFusions;

    public static AppFusionManager2 getInstance(Context context) {
        // Lock-free lazy creation. If two threads race, both may build an instance and query the
        // package manager, but only the one stored by compareAndSet is returned to every caller.
        // After that, the context argument of later calls is not used.
        for(;;){
            AppFusionManager2 instance = INSTANCE.get();
            if (instance != null){
                return instance;
            }
            instance = new AppFusionManager2(context);
            if (INSTANCE.compareAndSet(null, instance)){
                return instance;
            }
        }
    }

    private AppFusionManager2(Context context) {
        this.context = context;
        this.appFusions = loadAppFusions(context);
    }

    private static List<AppFusion> loadAppFusions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


        // GET_META_DATA is required here; without it activityInfo.metaData would be null and every
        // entry would be skipped.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(mainIntent,
                PackageManager.GET_META_DATA);


        List<AppFusion> result = new ArrayList<>();

        for (ResolveInfo info : infos) {
            if (info == null || info.activityInfo == null) {
                continue;
            }

            Bundle bundle = info.activityInfo.metaData;
            if (bundle == null) {
                continue;
            }

            String aliasName = bundle.getString("package-alias");
            if (TextUtils.isEmpty(aliasName)) {
                continue;
            }

            // The activity name is shortened with AppTimeUtils.getLastSegment before it is stored,
            // and lookups compare against that shortened form.
            String className = AppTimeUtils.getLastSegment(info.activityInfo.name);

            AppFusion item = new AppFusion(info.activityInfo.packageName, className, aliasName);
            result.add(item);
        }
        Logger.debug(TAG, "getPackageAliasMap:" + result);

        return result;
    }

    public String getPackageAliasByComponent(String packageName, String className) {
        // The incoming class name is cut to its last dot segment first, so "com.x.Main" and "Main"
        // look up the same entry.
        className = AntiAddictionUtil.getSimpleClassName(className);
        if (this.appFusions == null || this.appFusions.isEmpty()) {
            // When no activity declares an alias, the list stays empty, so every lookup queries
            // the package manager again.
            this.appFusions = loadAppFusions(context);
        }

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return null;
        }

        for (AppFusion item : this.appFusions) {
            if (packageName.equals(item.getPackageName()) &&
                    className.equals(item.getClassName())) {
                return item.getPackageAlias();
            }
        }

        return null;
    }

    public String getPackageNameByAlias(String alias) {
        if (this.appFusions == null || this.appFusions.isEmpty()) {
            this.appFusions = AppFusionManager2.loadAppFusions(context);
        }

        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        for (AppFusion item : this.appFusions) {
            if (alias.equals(item.getPackageAlias())) {
                return item.getPackageName();
            }
        }

        return null;
    }

    public String getClassNameByAlias(String alias) {
        if (this.appFusions == null || this.appFusions.isEmpty()) {
            this.appFusions = AppFusionManager2.loadAppFusions(context);
        }

        if (TextUtils.isEmpty(alias)) {
            return null;
        }

        for (AppFusion item : this.appFusions) {
            if (alias.equals(item.getPackageAlias())) {
                return item.getClassName();
            }
        }
        return null;
    }

    public boolean hasPackageAlias(String packageName, String className) {
        String alias = getPackageAliasByComponent(packageName, className);
        return alias != null;
    }
}
