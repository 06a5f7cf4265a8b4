/*
 * Holds per-app, per-day usage durations in an in-memory list and adds reported time onto them
 * without any database access. Callers load the list through setCachedAppTimes and read it back
 * with getCachedAppTimes. Each update method checks its arguments, finds the matching row through
 * queryAppTime, and then does one of two things: it appends a new row holding only that duration,
 * or it adds the duration onto the existing total. The get methods use the same lookup and return
 * 0 when no row matches. Every update mutates rows in the one shared list, so a list handed out by
 * getCachedAppTimes sees those changes.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.api.antiaddiction.bean.DbAppTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheAppTimeRepository implements AppTimeRepository2 {

    private static final String LOG_TAG = "[ANTI_ADD]CacheAppTimeRepository";
    /**
     * Starts as a CopyOnWriteArrayList, so iteration in queryAppTime walks a snapshot while other
     * calls append. setCachedAppTimes swaps in whatever list it is given, so after that call this
     * behaviour depends on the caller's list type.
     */
    private List<DbAppTime> cachedAppTimes = new CopyOnWriteArrayList<>();
    private final Context context;

    public CacheAppTimeRepository(Context context) {
        this.context = context;
    }

    public List<DbAppTime> getCachedAppTimes() {
        return cachedAppTimes;
    }

    /**
     *  设置 DB 数据缓存结果
     */
    public void setCachedAppTimes(List<DbAppTime> appTimes) {
        // A null argument becomes an empty list so the update methods can still append. The given
        // list is stored by reference, not copied, so later updates mutate the caller's list.
        if (appTimes == null) {
            appTimes = new ArrayList<>();
        }
        this.cachedAppTimes = appTimes;
        Logger.info(LOG_TAG, "refreshAllCache:" + appTimes);
    }

    /**
     * Linear scan that returns the first row for the date whose key matches. Fusion rows match by
     * alias and other rows match by package name. A row of the other kind never matches, even if
     * that field is equal. Returns null when the cache is empty or nothing matches. The date must
     * be non-null, as must the alias for fusion or the package name otherwise, because equals is
     * called on them.
     */
    private DbAppTime queryAppTime(String packageAlias, boolean isFusion, String packageName, String date) {
        if (cachedAppTimes == null || cachedAppTimes.isEmpty()) {
            Logger.warning(LOG_TAG, "queryDbAppTime map is null");
            return null;
        }
        for (DbAppTime appTime : cachedAppTimes) {
            if (isFusion) {
                if (appTime.isFusion() && packageAlias.equals(appTime.getPackageAlias()) && date.equals(appTime.getDate())) {
                    return appTime;
                }
            } else {
                if (!appTime.isFusion() && packageName.equals(appTime.getPackageName()) && date.equals(appTime.getDate())) {
                    return appTime;
                }
            }
        }
        return null;
    }


    @Override
    public void updateFrontTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        // A package name is always required, and the alias only for fusion apps, because the alias
        // is the lookup key in that case.
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppFrontTime parameter error !");
            return;
        }
        if (cachedAppTimes == null) {
            return;
        }
        // A miss creates a row whose other durations keep their DbAppTime defaults, and the alias
        // is stored only for fusion rows. A hit adds in place: a stored front time of 120 plus a
        // duration of 30 becomes 150.
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setFrontTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppFrontTime:" + appTime);
            cachedAppTimes.add(appTime);
        } else {
            long total = appTime.getFrontTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppFrontTime cache:%s-%s-%s", duration, total, appTime));
            appTime.setFrontTime(total);
        }
    }

    @Override
    public void updateProcessTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppProcessTime parameter error !");
            return;
        }

        Map<String, Object> keyMap = new HashMap<>();
        if (isFusion) {
            keyMap.put("packageAlias", packageAlias);
        } else {
            keyMap.put("packageName", packageName);
        }
        keyMap.put("date", date);
        // Same find-or-append step as updateFrontTime, applied to the process-time field.
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setProcessTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppProcessTime cache:" + appTime);
            cachedAppTimes.add(appTime);
        } else {
            long total = appTime.getProcessTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppProcessTime cache:%s-%s-%s", duration, total, appTime));
            appTime.setProcessTime(total);
        }
    }

    /**
     * Returns 0 both for a missing row and for a row whose front time is 0, so callers cannot tell
     * these apart.
     */
    public long getFrontTime(Context context, String packageAlias, boolean isFusion, String packageName, String date) {
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        return appTime == null ?  0 : appTime.getFrontTime();
    }

    @Override
    public void updateBgPlayTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppBgPlayTime parameter error !");
            return;
        }
        if (cachedAppTimes == null) {
            return;
        }
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setBgPlayTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppBgPlayTime cache:" + appTime);
            cachedAppTimes.add(appTime);
        } else {
            long total = appTime.getBgPlayTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppBgPlayTime cache:%s-%s-%s", duration, total, appTime));
            appTime.setBgPlayTime(total);
        }
    }

    /**
     * Same lookup as getFrontTime, reading the background-play field instead.
     */
    public long getBgPlayTime(Context context, String packageAlias, boolean isFusion, String packageName, String date) {
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        return appTime == null ?  0 : appTime.getBgPlayTime();
    }

    @Override
    public void updateBgOngoingTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppBgOngoingTime parameter error !");
            return;
        }
        if (cachedAppTimes == null) {
            return;
        }
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setBgOngoingStateTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppBgOngoingTime cache:" + appTime);
            cachedAppTimes.add(appTime);
        } else {
            long total = appTime.getBgOngoingStateTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppBgOngoingTime cache:%s-%s-%s", duration, total, appTime));
            appTime.setBgOngoingStateTime(total);
        }
    }

    public long getBgOngoingTime(Context context, String packageAlias, boolean isFusion, String packageName, String date) {
        DbAppTime appTime = queryAppTime(packageAlias, isFusion, packageName, date);
        return appTime == null ?  0 : appTime.getBgOngoingStateTime();
    }
}
