package com.brirevan.i3launcher;

import android.database.sqlite.SQLiteDatabase;

/**
 * {@link DatabaseHelper}打开数据库各阶段的回调，返回true表示已自行处理
 */
public interface DatabaseCallback {

    boolean onConfigure(SQLiteDatabase sqLiteDatabase);

    boolean onCreate(SQLiteDatabase sqLiteDatabase);

    boolean onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer);

    boolean onOpen(SQLiteDatabase sqLiteDatabase);

    boolean onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer);
}
