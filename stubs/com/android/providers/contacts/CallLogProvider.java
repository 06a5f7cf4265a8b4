// Stand-in for the watch's system call-log provider (content://call_log/calls), which the phone
// app writes and the launcher's call log reads, marks read and deletes from: one in-memory SQLite
// table with the columns those callers use. The host fills it from lines "number,type[,duration]"
// (type 1 incoming, 2 outgoing, 3 missed; a missed call is new and unread), a minute apart, the
// last line the latest.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class CallLogProvider extends ContentProvider {

    private static final String TABLE = "calls";

    private final List<String> calls;
    private SQLiteDatabase db;

    /** Holds CALLS (lines) from the first use on. */
    public CallLogProvider(List<String> calls) {
        this.calls = calls;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                    + " date INTEGER, duration INTEGER, type INTEGER, name TEXT, is_read INTEGER,"
                    + " new INTEGER, features INTEGER)");
            long now = System.currentTimeMillis();
            for (int i = 0; i < calls.size(); i++) {
                String[] fields = calls.get(i).split(",");
                if (fields.length < 2) {
                    continue;
                }
                int type = Integer.parseInt(fields[1].trim());
                ContentValues values = new ContentValues();
                values.put("number", fields[0].trim());
                values.put("type", type);
                values.put("date", now - (calls.size() - i) * 60_000L);
                values.put("duration", fields.length > 2 ? Integer.parseInt(fields[2].trim()) : 0);
                values.put("is_read", type == 3 ? 0 : 1);
                values.put("new", type == 3 ? 1 : 0);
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db().insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
