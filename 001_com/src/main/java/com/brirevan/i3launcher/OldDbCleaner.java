/*
 * Removes leftovers of an older storage layout by dropping one table from the launcher's SQLite
 * database and then deleting a separate database file. deleteOldDatabases runs the two steps in
 * that order, and each has its own try, so a failure in the first still lets the second run;
 * failures are logged, not thrown.
 */
package com.brirevan.i3launcher;

import android.database.sqlite.SQLiteDatabase;

public class OldDbCleaner {
    private static final String TAG = "DbUtil";

    public static void deleteOldDatabases() {
        dropOldTable();
        deleteOldEncryptDb();
    }

    private static SQLiteDatabase openLauncherDb() {
        String absolutePath = "/data/data/com.brirevan.i3launcher/databases/i3launcher.db";
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE without the create flag, so a missing file
        // raises an exception instead of producing an empty database.
        return SQLiteDatabase.openDatabase(absolutePath, null, 0);
    }

    private static void dropOldTable() {
        try {
            SQLiteDatabase db = openLauncherDb();
            if (db == null) {
                return;
            }
            // Without IF EXISTS this throws when the table is already gone; the catch below logs
            // it.
            db.execSQL("DROP TABLE XtcBehavior");
            db.close();
            Logger.debug(TAG, "old XtcBehavior\u8868 \u5220\u9664 \u6267\u884c\u7ed3\u675f , db close .");
        } catch (Exception e) {
            Logger.error(TAG, "deleteOldLauncherDb error = " + e);
        }
    }

    private static void deleteOldEncryptDb() {
        try {
            String oldPath = "/data/data/com.brirevan.i3launcher/databases/XtcBehavior.db";
            if (FileSizeUtils.exists(oldPath)) {
                Logger.info(TAG, "deleteOldEncryptDb: delete file result: " + FileSizeUtils.delete(oldPath));
            } else {
                Logger.info(TAG, "deleteOldEncryptDb: encrypt db file is not exist. ");
            }
        } catch (Exception e) {
            Logger.error(TAG, "deleteOldEncryptDb: ", e);
        }
    }
}
