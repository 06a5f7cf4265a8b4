// Stand-in for the camera app's key-photo provider (authority com.brirevan.camera.provider.keyPhoto,
// found by the intent com.brirevan.keyPhoto.provider; the camera is another app): it answers whether
// the camera takes its photo with the key (query_key_photo_enable, a JSON boolean). The camera's
// setting is off until set.
package com.brirevan.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class KeyPhotoProvider extends ContentProvider {

    public static final String AUTHORITY = "com.brirevan.camera.provider.keyPhoto";
    public static final String ACTION = "com.brirevan.keyPhoto.provider";
    private static final String QUERY_KEY_PHOTO_ENABLE = "query_key_photo_enable";

    private volatile boolean keyPhotoEnabled;

    /** The camera's setting: the key takes a photo. */
    public void setKeyPhotoEnabled(boolean enabled) {
        keyPhotoEnabled = enabled;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().isEmpty() || !QUERY_KEY_PHOTO_ENABLE.equals(uri.getPathSegments().get(0))) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{QUERY_KEY_PHOTO_ENABLE});
        cursor.addRow(new Object[]{String.valueOf(keyPhotoEnabled)});
        return cursor;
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
