/*
 * Exposes the server-synced time as a read-only query. Only a query whose URI path is exactly
 * /current_time_millis is answered, with a one-row cursor whose single "timestamp" column holds
 * ServerTimeSync.getServerTime. Other paths and all other operations return null or 0.
 */
package com.brirevan.i3launcher.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ServerTimeSync;

import java.util.Locale;

public class ServerTimeProvider extends ContentProvider
{

    private static final String TAG = "ServerTimeProvider";

    private static final String CURRENT_TIME_PATH = "/current_time_millis";

    private static final String[] PROJECTION = new String[] { "timestamp" };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Locale.ROOT keeps the log text the same whatever the device locale.
        Logger.info(TAG, String.format(Locale.ROOT, "%s - %s", uri.toString(), getCallingPackage()));
        // This is an exact string match, so "/current_time_millis/" with a trailing slash returns
        // null.
        if (CURRENT_TIME_PATH.equals(uri.getPath())) {
            MatrixCursor result = new MatrixCursor(PROJECTION);
            MatrixCursor.RowBuilder builder = result.newRow();
            // The time is fetched again on each query; nothing is cached here.
            long serverTime = ServerTimeSync.getServerTime(getContext());
            builder.add(serverTime);
            return result;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
