/*
 * Caches the installed-application and installed-package lists from Android's PackageManager in
 * one process-wide instance, loading each one lazily. Each synchronized getter first reloads its
 * list when the list is empty or marked stale. Name lookups then search the cached list. update()
 * fetches nothing; it only marks both lists stale, so the next getter of each kind reloads that
 * list independently.
 */
package com.brirevan.common.resource.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.i3launcher.BiPredicate;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ThreadUtils;

import java.util.List;
import java.util.Objects;

public class PackageManagerDataCache {

    private static final String TAG = "PackageManagerDataCache";

    /**
     * Set on the first getInstance call and never replaced afterwards.
     */
    private static PackageManagerDataCache instance;

    private Context context;
    private PackageManager packageManager;
    /**
     * Stale flags set by update() and cleared after a successful reload; while a flag is false, a
     * non-empty list is returned unchanged.
     */
    private boolean applicationInfosUpdated;
    private List<ApplicationInfo> applicationInfos;
    private boolean installedPackageInfosUpdated;
    private List<PackageInfo> installedPackageInfos;

    private PackageManagerDataCache(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * The Context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static PackageManagerDataCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PackageManagerDataCache.class) {
                if (instance == null) {
                    instance = new PackageManagerDataCache(context);
                }
            }
        }
        return instance;
    }

    public synchronized List<ApplicationInfo> getApplicationInfos() {
        Logger.debug(TAG, "getApplicationInfos");
        updateApplicationInfosIfNeed();
        return applicationInfos;
    }

    public synchronized ApplicationInfo getApplicationInfo(String packageName) {
        Logger.debug(TAG, "getApplicationInfo:packageName=" + packageName);
        updateApplicationInfosIfNeed();
        return CollectionUtils2.findMatching(applicationInfos, packageName, new BiPredicate<ApplicationInfo, String>() {
            @Override
            public boolean test(ApplicationInfo applicationInfo, String key) {
                if (applicationInfo == null) {
                    return false;
                }
                // Null entries never match. A null packageName matches only an entry whose
                // packageName is also null, since Objects.equals treats two nulls as equal.
                return Objects.equals(applicationInfo.packageName, packageName);
            }
        });
    }

    public synchronized List<PackageInfo> getPackageInfos() {
        Logger.debug(TAG, "getPackageInfos");
        updateInstalledPackageInfosIfNeed();
        return installedPackageInfos;
    }

    public synchronized PackageInfo getPackageInfo(String packageName) {
        Logger.debug(TAG, "getPackageInfo:packageName=" + packageName);
        updateInstalledPackageInfosIfNeed();
        return CollectionUtils2.findMatching(installedPackageInfos, packageName, new BiPredicate<PackageInfo, String>() {
            @Override
            public boolean test(PackageInfo packageInfo, String key) {
                if (packageInfo == null) {
                    return false;
                }
                return Objects.equals(packageInfo.packageName, packageName);
            }
        });
    }

    private void updateApplicationInfosIfNeed() {
        // A list that CollectionUtils2.isEmpty reports as empty also counts as stale, so it is
        // queried again on every call, even without update().
        boolean needRefreshApplicationInfos = CollectionUtils2.isEmpty(applicationInfos) || applicationInfosUpdated;
        Logger.debug(TAG, "updateApplicationInfosIfNeed:applicationInfosUpdated=" + applicationInfosUpdated
                + ",needRefreshApplicationInfos=" + needRefreshApplicationInfos);
        if (needRefreshApplicationInfos) {
            // This only logs; the blocking query still runs on the calling thread.
            if (ThreadUtils.isMainThread()) {
                Logger.debug(TAG, "updateApplicationInfosIfNeed:不要在主线程调用");
            }
            try {
                // GET_META_DATA fills each ApplicationInfo's metaData bundle.
                applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                // Cleared only on success. If the query throws, the flag stays set, the previous
                // list is kept and returned, and the next call tries again.
                applicationInfosUpdated = false;
            } catch (Exception e) {
                Logger.error(TAG, "updateApplicationInfosIfNeed:", e);
            }
        }
    }

    private void updateInstalledPackageInfosIfNeed() {
        boolean needRefreshPackageInfos = CollectionUtils2.isEmpty(installedPackageInfos) || installedPackageInfosUpdated;
        Logger.debug(TAG, "updateInstalledPackageInfosIfNeed:"
                + "installedPackageInfosUpdated=" + installedPackageInfosUpdated
                + ",needRefreshPackageInfos=" + needRefreshPackageInfos);
        if (needRefreshPackageInfos) {
            if (ThreadUtils.isMainThread()) {
                Logger.debug(TAG, "updateInstalledPackageInfosIfNeed:不要在主线程调用");
            }
            try {
                // Flag 0 asks for the basic PackageInfo fields only, without activities,
                // permissions or other optional sections.
                installedPackageInfos = packageManager.getInstalledPackages(0);
                installedPackageInfosUpdated = false;
            } catch (Exception e) {
                Logger.error(TAG, "updateInstalledPackageInfosIfNeed:", e);
            }
        }
    }

    /**
     * Both lists reload on the next getter call of their kind, on whichever thread makes it, so
     * the query cost lands there.
     */
    public synchronized void update() {
        Logger.debug(TAG, "update:");
        applicationInfosUpdated = true;
        installedPackageInfosUpdated = true;
    }
}
