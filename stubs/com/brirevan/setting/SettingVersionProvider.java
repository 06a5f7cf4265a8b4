// Stand-in for the watch's Settings app's capability provider (content://com.brirevan.setting.version), which is another app: a Settings app that fetches the location for the official disable answers "isOfficialDisableFetchLauncher" with STATUS true. A test registers it under that authority.
package com.brirevan.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class SettingVersionProvider extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"isOfficialDisableFetchLauncher".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("STATUS", true);
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
