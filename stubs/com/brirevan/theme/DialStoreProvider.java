// Stand-in for the theme app's dial-store provider (authorities com.brirevan.theme.dialstore and
// com.brirevan.theme.dialstore.provider, an outside app): it tells the launcher through the MIME
// type of resource_status whether its dial resources are ready ("1"); this one has them ready. Its
// dials are one in-memory SQLite table with the columns the launcher reads, which answers the
// launcher's queries and updates as given (any path). The host fills it from lines
// "sourceName,name,type,useTime[,useState[,isDelete]]" (type the clock type, 1 a plugin dial;
// useTime in ms, 0 never used; useState 1 in use, 2 usable (the default); isDelete 1 deleted).
package com.brirevan.theme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class DialStoreProvider extends ContentProvider {

    private static final String TABLE = "dial";

    private final List<String> dials;
    private SQLiteDatabase db;

    /** Holds DIALS (lines) from the first use on. */
    public DialStoreProvider(List<String> dials) {
        this.dials = dials;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE dial (sourceName TEXT, name TEXT,"
                    + " nameCompat TEXT, dialId INTEGER, type INTEGER, category INTEGER, useState INTEGER,"
                    + " useTime INTEGER, isDelete INTEGER, dialDir TEXT, versionCode INTEGER,"
                    + " versionCodeServer INTEGER)");
            for (String line : dials) {
                String[] fields = line.split(",", -1);
                if (line.trim().isEmpty() || fields.length < 4) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("sourceName", fields[0].trim());
                values.put("name", fields[1].trim());
                values.put("type", Integer.parseInt(fields[2].trim()));
                values.put("useTime", Long.parseLong(fields[3].trim()));
                values.put("useState", fields.length > 4 ? Integer.parseInt(fields[4].trim()) : 2);
                values.put("isDelete", fields.length > 5 ? Integer.parseInt(fields[5].trim()) : 0);
                db.insert(TABLE, null, values);
            }
        }
        return db;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "resource_status".equals(uri.getLastPathSegment()) ? "1" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(TABLE, values, selection, selectionArgs);
    }
}
