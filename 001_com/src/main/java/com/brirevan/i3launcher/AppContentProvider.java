package com.brirevan.i3launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * 桌面的应用表(i3launcher.db的app表，即DbApp)，按{@link AppContract}对外提供查询
 */
public class AppContentProvider extends ContentProvider {

    private static final String TAG = "AppContentProvider";
    private static final String TABLE_APP = "app";

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AppContract.AUTHORITY, TABLE_APP, AppContract.MATCH_CODE_APP);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != AppContract.MATCH_CODE_APP) {
            Logger.error(TAG, "query unknown uri: " + uri);
            return null;
        }
        return LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase().getReadableDatabase()
                .query(TABLE_APP, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return uriMatcher.match(uri) == AppContract.MATCH_CODE_APP ? AppContract.CONTENT_TYPE_DIR : null;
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
        return 0;
    }
}
