/*
 * Stores string settings as name/value rows in an SQLite database at a fixed path, with an
 * in-memory cache in front of it. Writes replace the row inside a transaction and update the
 * cache. Reads answer from the cache when the key was seen before; otherwise they query once and
 * cache the result, including a marker for absent keys. When the database file is first created,
 * the helper's onCreate calls the initializer set in the constructor, which seeds the
 * lockscreen.password_salt entry from a value read through SharedManager.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.ArrayMap;

import com.brirevan.utils.storage.SharedManager;

public class LockSettingsDbStorage implements com.brirevan.i3launcher.KeyValueStore {

    public static final String DB_PATH = "/data/plugins/xtcsettings/locksettings.db";

    public static final String TABLE_NAME = "locksettings";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_VALUE = "value";

    private static final String TAG = "LockSettingsStorage";

    private static final String[] VALUE_COLUMNS = {
            COLUMN_VALUE
    };

    // Marks a key that was looked up but has no row in the database
    private static final Object NO_VALUE = new Object();

    private final Context context;

    private final LockSettingsDbHelper dbHelper;

    private final com.brirevan.i3launcher.LockSettingsDbStorage.LockSettingsCache cache = new com.brirevan.i3launcher.LockSettingsDbStorage.LockSettingsCache();

    public LockSettingsDbStorage(Context context) {
        this.context = context;
        dbHelper = new com.brirevan.i3launcher.LockSettingsDbStorage.LockSettingsDbHelper(context);
        // The initializer is set before any getReadableDatabase or getWritableDatabase call, and
        // SQLiteOpenHelper opens the file only on such a call, so onCreate finds it set.
        dbHelper.setInitializer(new com.brirevan.i3launcher.LockSettingsDbStorage.DbInitializer() {
            @Override
            public void onInitialize(SQLiteDatabase db) {
                // Writes straight into the database handed to onCreate, because asking the helper
                // for a database while it is still opening one fails.
                writeValue(db, "lockscreen.password_salt",
                        SharedManager.getInstance(LockSettingsDbStorage.this.context).getString("screnn_password", ""));
            }
        });
    }

    @Override
    public void putString(String key, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        writeValue(db, key, value);
    }

    private void writeValue(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, key);
        values.put(COLUMN_VALUE, value);
        // Deleting then inserting keeps at most one row per name, since the table has no unique
        // constraint on it; the transaction makes the swap atomic.
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, COLUMN_NAME + "=?", new String[]{key});
            db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
            // The cache is updated after the commit is marked but before endTransaction; if an
            // earlier step throws, the cache is left untouched.
            cache.setValue(key, value);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return readValue(db, key, defaultValue);
    }

    private String readValue(SQLiteDatabase db, String key, String defaultValue) {
        synchronized (cache) {
            if (cache.hasValue(key)) {
                return cache.getOrDefault(key, defaultValue);
            }
        }
        // A stored null comes back from the cursor as null, which differs from NO_VALUE, so the
        // caller gets null rather than defaultValue.
        Object value = NO_VALUE;
        Cursor cursor = db.query(TABLE_NAME, VALUE_COLUMNS,
                COLUMN_NAME + "=?", new String[]{key},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        // cacheIfAbsent keeps a value that putString wrote between the cache check and this point,
        // instead of overwriting it with what this query read.
        cache.cacheIfAbsent(key, value);
        return value != NO_VALUE ? (String) value : defaultValue;
    }

    @Override
    public void remove(String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        deleteValue(db, key);
    }

    private void deleteValue(SQLiteDatabase db, String key) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, key);
        db.beginTransaction();
        try {
            db.delete(TABLE_NAME, COLUMN_NAME + "=?", new String[]{key});
            db.setTransactionSuccessful();
            // Dropping the entry rather than caching NO_VALUE makes the next read query the
            // database again.
            cache.removeValue(key);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The absolute DB_PATH passed as the name is used as the file location, so DB_NAME serves only
     * as a log tag.
     */
    static class LockSettingsDbHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "LockSettingsDB";

        private static final int DB_VERSION = 2;

        private com.brirevan.i3launcher.LockSettingsDbStorage.DbInitializer initializer;

        private LockSettingsDbHelper(Context context) {
            super(context, LockSettingsDbStorage.DB_PATH, null, DB_VERSION);
        }

        public void setInitializer(com.brirevan.i3launcher.LockSettingsDbStorage.DbInitializer initializer) {
            this.initializer = initializer;
        }

        private void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + LockSettingsDbStorage.TABLE_NAME + " (" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + LockSettingsDbStorage.COLUMN_NAME + " TEXT," + LockSettingsDbStorage.COLUMN_VALUE
                    + " TEXT);");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
            if (initializer != null) {
                initializer.onInitialize(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is treated as already matching version 2, with no schema change; any other
            // old version only logs a warning and leaves the table as it is.
            if (oldVersion == 1) {
                oldVersion = 2;
            }
            if (oldVersion != DB_VERSION) {
                Logger.warning(DB_NAME, "Failed to upgrade database!");
            }
        }
    }

    public interface DbInitializer {

        void onInitialize(SQLiteDatabase db);
    }

    /**
     * Wraps an ArrayMap, which is not thread-safe itself, behind synchronized private methods; the
     * values are Strings, null or NO_VALUE.
     */
    static class LockSettingsCache {

        private final ArrayMap<String, Object> map = new ArrayMap<>();

        private LockSettingsCache() {
        }

        String getOrDefault(String key, String defaultValue) {
            Object value = getValue(key);
            if (value != NO_VALUE) {
                return (String) value;
            }
            return defaultValue;
        }

        boolean hasValue(String key) {
            return containsKey(key);
        }

        void setValue(String key, String value) {
            storeValue(key, value);
        }

        void cacheIfAbsent(String key, Object value) {
            storeIfAbsent(key, value);
        }

        void removeValue(String key) {
            removeEntry(key);
        }

        private synchronized Object getValue(String key) {
            return map.get(key);
        }

        private synchronized boolean containsKey(String key) {
            return map.containsKey(key);
        }

        private synchronized void storeValue(String key, Object value) {
            map.put(key, value);
        }

        private synchronized void storeIfAbsent(String key, Object value) {
            if (!containsKey(key)) {
                storeValue(key, value);
            }
        }

        private synchronized void removeEntry(String key) {
            map.remove(key);
        }
    }
}
