/*
 * Stores DbAntiAddictionConfig rows in i3launcher.db through a generic DatabaseDao, with four
 * operations: read all, find the first row by package name or alias, delete all, and insert one.
 * Delete and insert failures are only logged as warnings and never thrown.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

import java.util.List;

public class AntiAddictionDao {
    public static final String TAG = "[ANTI_ADD]DaoAntiAddiction";

    private final DatabaseDao<DbAntiAddictionConfig> configDao;

    public AntiAddictionDao(Context context) {
        configDao = new DatabaseDao<>(context, DbAntiAddictionConfig.class, "i3launcher.db");
    }

    public List<DbAntiAddictionConfig> getAllConfigs() {
        return configDao.queryForAll();
    }

    /**
     * When multi is true the packageAlias column is searched instead of packageName, but the value
     * matched is packageName either way.
     */
    public DbAntiAddictionConfig findConfig(String packageName, boolean multi) {
        String column = multi ? "packageAlias" : "packageName";
        return configDao.queryForFirst(column, packageName);
    }

    public void clearAll() {
        if (configDao.deleteAll() == 0) {
            Logger.warning(TAG, "deleteAll failed !");
        }
    }

    public void saveConfig(DbAntiAddictionConfig config) {
        if (!configDao.insert(config)) {
            Logger.warning(TAG, "insert failed !");
        }
    }
}
