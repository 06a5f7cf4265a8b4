/*
 * Persists per-app daily usage times in a database and mirrors them in an in-memory cache,
 * exposing both through the AppTimeStore interface. Each write goes to the database first and then
 * to the cache, while most reads are answered from the cache; getCrossDayDates is the only read
 * that queries the database. Before the first add, get or delete operation, the one-time clearAll
 * step runs. It imports front times from AppListProvider when the database is empty and then loads
 * every database row into the cache. The migrated flag is set at the start of that step, so the
 * writes it makes do not trigger it again.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.DbAppTime;
import com.brirevan.more.api.bean.AppTimeBean;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class AppTimeRepository implements AppTimeStore {
    public static final String logTag = "[ANTI_ADD]AppTimeRepository";
    private static final AtomicReference<AppTimeRepository> instance = new AtomicReference<>();

    private final Context appContext;
    /**
     * Copy of the database rows that is served to readers; clearTodayRecords reloads it in full.
     */
    private final CacheAppTimeRepository cache;
    private final DaoAppTimeRepository database;
    /**
     * False until clearAll first runs; the add, get and delete methods check it before doing
     * anything else.
     */
    private boolean migrated;

    /**
     * Lock-free lazy creation: a thread that loses the compareAndSet race drops its own instance
     * and loops to return the winner, so callers always get the same object.
     */
    public static AppTimeRepository getInstance(Context context) {
        for (; ; ) {
            AppTimeRepository curr = instance.get();
            if (curr != null) {
                return curr;
            }

            AppTimeRepository newRecord = new AppTimeRepository(context);
            if (instance.compareAndSet(null, newRecord)) {
                return newRecord;
            }
        }
    }

    private AppTimeRepository(Context context) {
        this.appContext = context;
        this.database = new DaoAppTimeRepository(context);
        this.cache = new CacheAppTimeRepository(context);
    }

    // 数据迁移功能
    @Override
    public void clearAll() {
        // Runs once per instance, whether or not it imports anything.
        if (migrated) {
            return;
        }

        // Set before any work, so the addFrontTime calls below, which check this flag, do not
        // re-enter this method.
        migrated = true;

        List<DbAppTime> dbAppTimes = database.getAllAppTimes();
        if (dbAppTimes != null && !dbAppTimes.isEmpty()) { // 数据库中有数据时，返回
            clearTodayRecords();
            return;
        }
        // Reached only with an empty database; each old entry's front time is written through
        // addFrontTime, and the alias is looked up for every entry even when isFusion is false.
        List<AppTimeBean> appTimeBeans = SingletonRegistry.get(AppListProvider.class).getAppTimeList(appContext);
        if (appTimeBeans != null && !appTimeBeans.isEmpty()) {
            for (AppTimeBean appTimeBean : appTimeBeans) {
                Logger.info(logTag, "migrate appTimeBean : " + appTimeBean);
                String packageName = appTimeBean.getPackageName();
                String nickName = appTimeBean.getClassName();// nickname
                boolean isFusion = AppFusionManager2.getInstance(appContext).hasPackageAlias(appTimeBean.getPackageName(), appTimeBean.getClassName());
                String packageAliasToUse = AppFusionManager2.getInstance(appContext).getPackageAliasByComponent(packageName, nickName);// packageAlias
                String date = appTimeBean.getDate();
                long time = appTimeBean.getFrontTime();
                addFrontTime(packageAliasToUse, isFusion, packageName, date, time);
            }
            // The cache is reloaded from the database afterwards, replacing what the import wrote
            // into it.
            clearTodayRecords();
        } else {
            Logger.debug(logTag, "appTimeBeans is null");
            clearTodayRecords();
        }
    }

    @Override
    public void clearTodayRecords() {
        List<DbAppTime> dbAppTimes = database.getAllAppTimes();
        cache.setCachedAppTimes(dbAppTimes);
    }

    @Override
    public void addFrontTime(String packageAlias, boolean isFusion, String packageName, String date, long time) {
        if (!migrated) {
            clearAll();
        }

        database.updateFrontTime(packageAlias, isFusion, packageName, date, time);// 保存到数据库中
        cache.updateFrontTime(packageAlias, isFusion, packageName, date, time);
    }

    @Override
    public void addOtherTime(String packageAlias, boolean isFusion, String packageName, String date, long time) {
        if (!migrated) {
            clearAll();
        }

        database.updateProcessTime(packageAlias, isFusion, packageName, date, time);// 保存到数据库中
        cache.updateProcessTime(packageAlias, isFusion, packageName, date, time);
    }

    @Override
    public void addBgPlayTime(String packageAlias, boolean isFusion, String packageName, String date, long time) {
        if (!migrated) {
            clearAll();
        }

        database.updateBgPlayTime(packageAlias, isFusion, packageName, date, time);
        cache.updateBgPlayTime(packageAlias, isFusion, packageName, date, time);
    }

    @Override
    public void addBgOngoingTime(String packageAlias, boolean isFusion, String packageName, String date, long time) {
        if (!migrated) {
            clearAll();
        }

        database.updateBgOngoingTime(packageAlias, isFusion, packageName, date, time);
        cache.updateBgOngoingTime(packageAlias, isFusion, packageName, date, time);
    }

    @Override
    public List<DbAppTime> getAllAppTimes() {
        if (!migrated) {
            clearAll();
        }

        return cache.getCachedAppTimes();
    }

    @Override
    public Set<String> getCrossDayDates(String currDate) {
        if (!migrated) {
            clearAll();
        }

        return database.findCrossDayDates(currDate);
    }

    @Override
    public void deleteByDate(String date) {
        if (!migrated) {
            clearAll();
        }

        database.deleteDatesOtherThan(date);
        clearTodayRecords();
    }

    @Override
    public long getUsedTime(Context context, String packageName, String className) {
        if (!migrated) {
            clearAll();
        }

        boolean isFusion = AppFusionManager2.getInstance(appContext).hasPackageAlias(packageName, className);
        String packageAlias = isFusion ? packageName : null;// 融合后
        String packageNameToUse = isFusion ? AppFusionManager2.getInstance(appContext).getPackageNameByAlias(packageName) : packageName;
        String currDate = AntiAddictionUtil.getCurrentDateString();

        return getUsedTimeFusion(context, packageAlias, isFusion, packageNameToUse, currDate);
    }

    @Override
    public long getUsedTimeFusion(Context context, String packageAlias, boolean isFusion, String packageName, String date) {
        if (!migrated) {
            clearAll();
        }

        return cache.getFrontTime(context, packageAlias, isFusion, packageName, date);
    }

    @Override
    public long getBgUsedTime(Context context, String packageName, String className) {
        if (!migrated) {
            clearAll();
        }

        boolean isFusion = AppFusionManager2.getInstance(appContext).hasPackageAlias(packageName, className);
        String packageAlias = isFusion ? packageName : null;
        String packageNameToUse = isFusion ? AppFusionManager2.getInstance(appContext).getPackageNameByAlias(packageName) : packageName;
        String currDate = AntiAddictionUtil.getCurrentDateString();

        return getBgUsedTimeFusion(context, packageAlias, isFusion, packageNameToUse, currDate);
    }

    @Override
    public long getBgUsedTimeFusion(Context context, String packageAlias, boolean isFusion, String packageName, String date) {
        if (!migrated) {
            clearAll();
        }

        return cache.getBgPlayTime(context, packageAlias, isFusion, packageName, date);
    }

    @Override
    public long getOngoingUsedTime(Context context, String packageAlias, boolean isFusion, String packageName, String date) {
        if (!migrated) {
            clearAll();
        }

        return cache.getBgOngoingTime(context, packageAlias, isFusion, packageName, date);
    }
}
