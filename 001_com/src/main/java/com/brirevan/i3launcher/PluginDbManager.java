/*
 * Process-wide access to the plugin database: the first getInstance call opens plugins.db and
 * makes sure the DbPluginApk table exists.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.plugin.host.data.DbPluginApk;

public class PluginDbManager {

    public static final String DB_NAME = "plugins.db";
    private DatabaseHelper db;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile PluginDbManager instance;

    private PluginDbManager(Context context) {
        db = DatabaseHelper.getInstance(context, DB_NAME);
        db.createTable(DbPluginApk.class);
    }


    public static PluginDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginDbManager.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed later are ignored.
                    instance = new PluginDbManager(context);
                }
            }
        }
        return instance;
    }


    public void deleteAllPlugins() {
        db.deleteAll(DbPluginApk.class);
    }
}
