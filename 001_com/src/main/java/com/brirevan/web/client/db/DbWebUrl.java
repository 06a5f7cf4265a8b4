package com.brirevan.web.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网页类型与地址的对应表 (web_url)，保存在调用方指定的数据库中；DbClassList 也让启动时建好这张表
 */
@DatabaseTable(tableName = DbWebUrl.TABLE)
public class DbWebUrl {

    public static final String TABLE = "web_url";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_URL = "url";

    @DatabaseField(columnName = COLUMN_TYPE, id = true)
    private int type;

    @DatabaseField(columnName = COLUMN_URL)
    private String url;

    private final Context context;

    private final String dbName;

    DbWebUrl() {
        this(null, null);
    }

    public DbWebUrl(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_TYPE + " INTEGER PRIMARY KEY, "
                + COLUMN_URL + " TEXT)");
        return db;
    }

    /**
     * @return 该类型的网页地址，没有时返回 null
     */
    public String queryUrl(int type) {
        SQLiteDatabase db = open();
        try (Cursor cursor = db.query(TABLE, new String[]{COLUMN_URL}, COLUMN_TYPE + " = ?",
                new String[]{String.valueOf(type)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
