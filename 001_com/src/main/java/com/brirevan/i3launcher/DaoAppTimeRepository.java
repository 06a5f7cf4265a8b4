/*
 * Persists per-app, per-day usage durations as DbAppTime rows in the i3launcher.db database
 * through a DatabaseDao. The four update methods share one path: check arguments, build a
 * column-to-value key map, and read the first matching row. They then either insert a new row
 * carrying only that duration or add the duration onto the stored total and write the row back.
 * The remaining methods work on the whole table: read all rows, delete all rows, delete rows of
 * every date but one, and list stored dates earlier than a given one. Insert and update failures
 * are logged and the methods return normally.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.api.antiaddiction.bean.DbAppTime;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 应用使用情况数据库存得仓库
 *
 */
public class DaoAppTimeRepository implements AppTimeRepository2 {

    public static final String LOG_TAG = "[ANTI_ADD]DaoAppTimeRepository";
    private final DatabaseDao<DbAppTime> appTimeDao;
    private final Context context;

    public DaoAppTimeRepository(Context context) {
        this.context = context;
        this.appTimeDao = new DatabaseDao<>(context, DbAppTime.class, "i3launcher.db");
    }

    /**
     * Returns whatever queryForAll yields, and findCrossDayDates treats a null or empty result as
     * no data.
     */
    public List<DbAppTime> getAllAppTimes() {
        return appTimeDao.queryForAll();
    }

    /**
     *  更新整体应用前台时长
     * @param packageAlias 包昵称
     * @param isFusion 是否融合 App
     * @param packageName 包名
     * @param date 日期
     * @param duration 前台时长
     */
    @Override
    public void updateFrontTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        // Package name is always required, and the alias only for fusion apps, where it is the row
        // key.
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppFrontTime parameter error !");
            return;
        }

        // Fusion rows are keyed by alias and date, others by package name and date. Unlike the
        // in-memory cache lookup, the fusion flag itself is not part of the key.
        Map<String, Object> keyMap = new HashMap<>();
        if (isFusion) {
            keyMap.put("packageAlias", packageAlias);
        } else {
            keyMap.put("packageName", packageName);
        }
        keyMap.put("date", date);
        // Read-add-write. A null result means no row exists yet for this key and date, so a new
        // row is inserted. Otherwise the stored total is incremented and the whole row updated: a
        // stored front time of 300 with a duration of 60 is written back as 360.
        DbAppTime appTime = appTimeDao.queryForFirst(keyMap);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            // Non-fusion rows store no alias, and the package name is stored in both cases.
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setFrontTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppFrontTime db:" + appTime);
            // A false result from insert or update is only logged, and the method returns normally
            // without throwing.
            if (!appTimeDao.insert(appTime)) {
                Logger.error(LOG_TAG, "insert failed ! ");
            }
        } else {
            long total = appTime.getFrontTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppFrontTime db:%s-%s-%s", duration, total, appTime));
            appTime.setFrontTime(total);
            if (!appTimeDao.update(appTime)) {
                Logger.error(LOG_TAG, "update failed ! ");
            }
        }
    }

    /**
     *  更新应用后台进程启动时长
     * @param packageAlias 包昵称
     * @param isFusion 是否融合 App
     * @param packageName 包名
     * @param date 日期
     * @param duration 时长
     */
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
        DbAppTime appTime = appTimeDao.queryForFirst(keyMap);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setProcessTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "DB 添加 应用后台进程时长 ： " + appTime);
            if (!appTimeDao.insert(appTime)) {
                Logger.error(LOG_TAG, "insert failed ! ");
            }
        } else {
            long total = appTime.getProcessTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppProcessTime db:%s-%s-%s", duration, total, appTime));
            appTime.setProcessTime(total);
            if (!appTimeDao.update(appTime)) {
                Logger.error(LOG_TAG, "update failed ! ");
            }
        }
    }


    public void clearAll() {
        // A return of 0 is logged as an error, and no other result is checked.
        int cleared = appTimeDao.deleteAll();
        if (cleared == 0) {
            Logger.error(LOG_TAG, "deleteAll failed ! ");
        }
    }

    /**
     * Keeps only rows whose date equals preDate. The ne condition removes every other date, later
     * ones as well as earlier ones. A SQLException is logged and swallowed, so the caller gets no
     * signal of success or failure.
     */
    public void deleteDatesOtherThan(String preDate) {
        try {
            Dao<DbAppTime, Integer> dao = appTimeDao.getDao();
            DeleteBuilder<DbAppTime, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().ne("date", preDate);
            int deleted = deleteBuilder.delete();
            Logger.info(LOG_TAG, "删除 " + preDate + " 之前的记录 ：" + deleted);
        } catch (SQLException e) {
            Logger.error(LOG_TAG, "deleteNeDate", e);
        }
    }

    /**
     *  查找早于当前日期的数据日期
     * @param preDate 当前使用情况日期
     */
    public Set<String> findCrossDayDates(String preDate) {
        List<DbAppTime> appTimes = getAllAppTimes();
        // Returns null when getAllAppTimes gives null or no rows. Returns an empty set when rows
        // exist but none is earlier.
        if (appTimes == null || appTimes.isEmpty()) {
            return null;
        }
        Set<String> crossDayDates = new HashSet<>();
        // Dates are compared as millisecond values from AppTimeUtils.parseDateToMillis, not as
        // strings. A row dated one day before preDate yields a smaller value and is collected,
        // while rows on preDate or later are not. The HashSet keeps each date once, however many
        // apps have rows for it.
        long preDateMillis = AppTimeUtils.parseDateToMillis(preDate);
        for (DbAppTime appTime : appTimes) {
            String date = appTime.getDate();
            long dateMillis = AppTimeUtils.parseDateToMillis(date);
            if (date != null && dateMillis < preDateMillis) {
                crossDayDates.add(date);
            }
        }
        if (crossDayDates.size() > 0) {
            Logger.info(LOG_TAG, "存在跨日数据 ： " + crossDayDates + " - " + preDate);
        }
        return crossDayDates;
    }

    @Override
    public void updateBgPlayTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppBgPlayTime parameter error !");
            return;
        }

        // Same key scheme and read-add-write as updateFrontTime, applied to the background play
        // field.
        Map<String, Object> keyMap = new HashMap<>();
        if (isFusion) {
            keyMap.put("packageAlias", packageAlias);
        } else {
            keyMap.put("packageName", packageName);
        }
        keyMap.put("date", date);
        DbAppTime appTime = appTimeDao.queryForFirst(keyMap);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setBgPlayTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppBgPlayTime db:" + appTime);
            if (!appTimeDao.insert(appTime)) {
                Logger.error(LOG_TAG, "insert failed ! ");
            }
        } else {
            long total = appTime.getBgPlayTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppBgPlayTime db:%s-%s-%s", duration, total, appTime));
            appTime.setBgPlayTime(total);
            if (!appTimeDao.update(appTime)) {
                Logger.error(LOG_TAG, "update failed ! ");
            }
        }
    }

    @Override
    public void updateBgOngoingTime(String packageAlias, boolean isFusion, String packageName, String date, long duration) {
        if (TextUtils.isEmpty(packageName) || (isFusion && TextUtils.isEmpty(packageAlias))) {
            Logger.warning(LOG_TAG, "updateAppBgPlayTime parameter error !");
            return;
        }

        // Same flow again, applied to the background ongoing-notification field.
        Map<String, Object> keyMap = new HashMap<>();
        if (isFusion) {
            keyMap.put("packageAlias", packageAlias);
        } else {
            keyMap.put("packageName", packageName);
        }
        keyMap.put("date", date);
        DbAppTime appTime = appTimeDao.queryForFirst(keyMap);
        if (appTime == null) {
            appTime = new DbAppTime();
            appTime.setPackageName(packageName);
            appTime.setFusion(isFusion);
            appTime.setPackageAlias(isFusion ? packageAlias : null);
            appTime.setBgOngoingStateTime(duration);
            appTime.setDate(date);
            Logger.info(LOG_TAG, "updateAppBgOngoingTime db:" + appTime);
            if (!appTimeDao.insert(appTime)) {
                Logger.error(LOG_TAG, "insert failed ! ");
            }
        } else {
            long total = appTime.getBgOngoingStateTime() + duration;
            Logger.info(LOG_TAG, String.format(Locale.ROOT, "updateAppBgOngoingTime db:%s-%s-%s", duration, total, appTime));
            appTime.setBgOngoingStateTime(total);
            if (!appTimeDao.update(appTime)) {
                Logger.error(LOG_TAG, "update failed ! ");
            }
        }
    }
}
