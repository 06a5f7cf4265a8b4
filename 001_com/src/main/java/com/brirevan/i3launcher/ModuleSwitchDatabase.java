/*
 * Singleton holder for the DatabaseHelper bound to "switch.db". It creates the DbModuleSwitch
 * table once, when the single instance is built.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

public class ModuleSwitchDatabase {

    private static volatile ModuleSwitchDatabase INSTANCE;
    private DatabaseHelper database;

    public static final String DB_NAME = "switch.db";

    public static ModuleSwitchDatabase getInstance(Context context) {
        // Double-checked locking on the volatile field, so concurrent first callers build only one
        // instance.
        if (INSTANCE == null) {
            synchronized (ModuleSwitchDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ModuleSwitchDatabase(context);
                }
            }
        }

        return INSTANCE;
    }

    private ModuleSwitchDatabase(Context context) {
        database = DatabaseHelper.getInstance(context, DB_NAME);
        // The table is created here, so any code that calls getInstance first can rely on the
        // table existing.
        database.createTable(DbModuleSwitch.class);
    }

    public DatabaseHelper getDatabase() {
        return database;
    }
}
