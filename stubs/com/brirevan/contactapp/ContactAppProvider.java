// Stand-in for the watch's contacts app provider (authorities com.brirevan.contact and com.brirevan.contact.provider), which is another app: an in-memory SQLite table "item" with the contact columns the launcher reads, and "shortDialNumTable" with the family short numbers. The host fills it from lines "name,number,type[,contact_role[,shortDialNumber]]" (type 0: the watch's admin).
package com.brirevan.contactapp;

import android.app.ActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ContactAppProvider extends ContentProvider {

    private final List<String> contacts;
    private SQLiteDatabase db;

    /** Holds CONTACTS (lines) from the first query on. */
    public ContactAppProvider(List<String> contacts) {
        this.contacts = contacts;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, type INTEGER,"
                    + " contact_role INTEGER, number_id TEXT, is_hide INTEGER, contact_server_id TEXT,"
                    + " photo_path TEXT, friend_watch_id TEXT, salutation TEXT, support_video_chat INTEGER)");
            db.execSQL("CREATE TABLE shortDialNumTable (id INTEGER PRIMARY KEY, shortDialNumber TEXT)");
            for (String line : contacts) {
                add(line);
            }
        }
        return db;
    }

    /** Adds one contact from a line "name,number,type[,contact_role[,shortDialNumber]]". */
    public void add(String line) {
        String[] fields = line.split(",", -1);
        if (line.trim().isEmpty() || fields.length < 3) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", fields[0].trim());
        values.put("number", fields[1].trim());
        values.put("type", Integer.parseInt(fields[2].trim()));
        if (fields.length > 3 && !fields[3].trim().isEmpty()) {
            values.put("contact_role", Integer.parseInt(fields[3].trim()));
        }
        long id = db().insert("item", null, values);
        if (fields.length > 4 && !fields[4].trim().isEmpty()) {
            ContentValues shortNumber = new ContentValues();
            shortNumber.put("id", id);
            shortNumber.put("shortDialNumber", fields[4].trim());
            db().insert("shortDialNumTable", null, shortNumber);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        notifyChange(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!"item".equals(table) && !"shortDialNumTable".equals(table)) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return table;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext() != null ? getContext() : ActivityThread.currentApplication();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }
}
