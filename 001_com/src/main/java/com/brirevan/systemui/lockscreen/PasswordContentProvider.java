/*
 * Exposes the watch lock-screen password value to other apps through a content provider under the
 * com.brirevan.lockscreen authority. A UriMatcher sends password/query to query, which reads the
 * string kept in the shared KeyValueStore under lockscreen.password_salt and returns it as a
 * one-row cursor. It sends password/insert to insert, which writes that same key, so the stored
 * entry is the only state the two share. delete, update and getType return 0 or null without
 * touching storage.
 */
package com.brirevan.systemui.lockscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.i3launcher.KeyValueStore;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;

/**
 * 用来提供手表的密码锁屏解锁时的密码
 */
public class PasswordContentProvider extends ContentProvider {

    private static final String TAG = "PasswordContentProvider";

    // 授权信息
    public static final String AUTHORITY = "com.brirevan.lockscreen";

    //uri查询码
    public static final int QUERY_CODE = 0;

    //uri更新码
    public static final int INSERT_CODE = 1;

    //uri匹配器
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The codes are registered in a static block so matching works before onCreate runs; any
        // other path matches NO_MATCH (-1) and reaches the logging branches.
        uriMatcher.addURI(AUTHORITY, "password/query", QUERY_CODE);
        uriMatcher.addURI(AUTHORITY, "password/insert", INSERT_CODE);
    }

    @Override
    public boolean onCreate() {
        Logger.info(TAG, "PasswordContentProvider init success");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for an unmatched URI, so the caller gets a null cursor rather than an
        // exception; only the log line records the bad URI.
        MatrixCursor cursor = null;
        int code = uriMatcher.match(uri);
        if (code == QUERY_CODE) {
            // A missing key yields an empty string, so the cursor still has exactly one row, with
            // an empty password_md5 column.
            String passwordSalt = SingletonRegistry.get(KeyValueStore.class).getString("lockscreen.password_salt", "");
            cursor = new MatrixCursor(new String[]{"password_md5"});
            cursor.addRow(new Object[]{passwordSalt});
        } else {
            Logger.info(TAG, "IllegalArgumentException Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        if (code == INSERT_CODE) {
            // A null ContentValues or a missing password_md5 key stores null under the key; the
            // URI is returned whatever the match result.
            String passwordMd5 = values != null ? values.getAsString("password_md5") : null;
            SingletonRegistry.get(KeyValueStore.class).putString("lockscreen.password_salt", passwordMd5);
        } else {
            Logger.info(TAG, "IllegalArgumentException Uri: " + uri);
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
