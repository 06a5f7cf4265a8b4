/*
 * Handles the migration-done broadcast. A migrate-in marks the data as migrated and syncs the
 * watch account, and a migrate-out passes the system_reset value to MigrateSystem.isResetSystem.
 * Other actions and unknown migrate types are only logged.
 */
package com.brirevan.initservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;

/**
 * Description: 手表迁移广播接收器
 */
public class MigrateReceiver extends BroadcastReceiver {
    private static final String TAG = "MigrateReceiver";
    private static final String ACTION_MIGRATE_DONE = "com.brirevan.migration.action.MIGRATE_DONE";
    private static final String EXTRA_MIGRATE_TYPE = "migrate_type";
    private static final String SYSTEM_RESET = "system_reset";
    /**
     * Equals -1 as an int. It is the default when the migrate_type extra is absent, which falls to
     * the default branch.
     */
    private static final int TYPE_MIGRATE_UNKNOWN = 0xFFFFFFFF;
    private static final int TYPE_MIGRATE_OUT = 0;
    private static final int TYPE_MIGRATE_IN = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_MIGRATE_DONE.equals(action)) {
            Logger.info(TAG, "Unknown action: " + action);
            return;
        }
        int migrateType = intent.getIntExtra(EXTRA_MIGRATE_TYPE, TYPE_MIGRATE_UNKNOWN);
        // Defaults to 1 when the extra is absent; it is used only on the migrate-out path.
        int systemReset = intent.getIntExtra(SYSTEM_RESET, 1);
        switch (migrateType) {
            case TYPE_MIGRATE_IN:
                Logger.info(TAG, "Sync watch account");
                // The migrated flag is saved before the account sync starts.
                InitSharedTool.saveDataMigrated(context, true);
                SingletonRegistry.get(WatchAccountService.class).checkAndSync();
                break;
            case TYPE_MIGRATE_OUT:
                Logger.info(TAG, "MigrateSystem.isResetSystem");
                MigrateSystem.isResetSystem(context, systemReset, 1, true);
                break;
            default:
                Logger.info(TAG, "Unknown migrate type: " + migrateType);
                break;
        }
    }
}
