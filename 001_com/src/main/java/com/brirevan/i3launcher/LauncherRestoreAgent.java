/*
 * Full-backup agent whose onFullBackup override is empty, so it writes no data to the backup
 * output.
 */
package com.brirevan.i3launcher;

import android.app.backup.FullBackupDataOutput;

import com.brirevan.ultraframework.app.backup.FullBackupAgentEx;

public class LauncherRestoreAgent extends FullBackupAgentEx {

    /**
     * 日志标签，用于输出本类的日志。
     */
    private static final String TAG = "LauncherBackupAgent";

    @Override
    public void onFullBackup(FullBackupDataOutput data) {

    }
}
