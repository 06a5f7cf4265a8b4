/*
 * Data access for stored plugin APK records, mapping lookups by id, package name and update time
 * onto the generic DatabaseDao column queries.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.plugin.host.data.DbPluginApk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginDao extends DatabaseDao<DbPluginApk> {

    private static final String TAG = "PluginDao";

    public PluginDao(Context context, Class<DbPluginApk> clazz, String dbName) {
        super(context, clazz, dbName);
    }

    public PluginDao(Context context) {
        // Uses PluginDbManager.DB_NAME, so it reads the same database whose table PluginDbManager
        // creates.
        super(context, DbPluginApk.class, PluginDbManager.DB_NAME);
    }

    public boolean deleteById(Integer id) {
        return deleteByColumnName("id", id);
    }


    public DbPluginApk queryLatestByPackageName(String packageName) {
        // Returns the single first row for the package after ordering by updateTime, with false
        // passed as the ordering flag.
        return queryForFirstByOrder("packageName", packageName, "updateTime", false);
    }


    /**
     * 根据包名查询
     */
    public List<DbPluginApk> queryByPackageName(String packageName) {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", packageName);
        return queryByColumnName("packageName", packageName);
    }

    public DbPluginApk queryByPackageNameAndUpdateTime(String packageName, long updateTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", packageName);
        map.put("updateTime", updateTime);
        // Matches both columns together, so rows of one package that differ only by updateTime are
        // told apart.
        return queryForFirst(map);
    }
}
