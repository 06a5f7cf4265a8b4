package com.brirevan.utils.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.brirevan.i3launcher.Logger;

import java.io.File;

/**
 * 只读打开另一个应用（共享 uid）的数据库并查询
 */
public class ShareDBHelper {
    private static final String TAG = "ShareDBHelper";

    private final File dbFile;
    private SQLiteDatabase database;

    ShareDBHelper(File dbFile) {
        this.dbFile = dbFile;
    }

    /**
     * 应用 packageName 的数据库 dbName（/data/data/包名/databases/ 下）
     */
    public static ShareDBHelper getInstance(String packageName, String dbName) {
        return new ShareDBHelper(new File(Environment.getDataDirectory(),
                "data" + File.separator + packageName + File.separator + "databases" + File.separator + dbName));
    }

    /**
     * 执行查询；数据库不存在或无法打开时为 null
     */
    public Cursor getCursorData(String sql) {
        try {
            if (database == null) {
                database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            return database.rawQuery(sql, null);
        } catch (SQLiteException e) {
            Logger.error(TAG, "query " + dbFile + " failed: " + e);
            return null;
        }
    }

    public void closeDb() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
