/*
 * Exposes the overall anti-addiction limit to other apps as a read-only content provider. A query
 * on either the list URI or the item URI reads the limit, the used time and the switch from
 * AntiAddictionPrefs. They are returned as a single-row MatrixCursor, and any other URI throws
 * IllegalArgumentException. Writes are accepted but change nothing.
 */
package com.brirevan.antiaddiction.anti.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.i3launcher.AntiAddictionPrefs;
import com.brirevan.i3launcher.Logger;

public class TotalAntiAddictionConfigProvider extends ContentProvider {

    private static final String logTag = "AntiAddictionConfigProv";
    private ContentResolver contentResolver;

    interface ProviderContract {

        /**
         * uri 匹配结果码
         */
        int MATCH_ITEM = 0;
        int MATCH_LIST = 1;
        String AUTHORITY = "com.brirevan.i3launcher.anti.config";
        String TYPE_ITEM = "vnd.android.cursor.item/vnd.xtc.i3launcher";
        String TYPE_DIR = "vnd.android.cursor.dir/vnd.xtc.i3launcher";
    }

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(ProviderContract.AUTHORITY, "antiAddictionConfig", ProviderContract.MATCH_LIST);
        // '#' matches only a numeric segment: antiAddictionConfig/5 gives MATCH_ITEM, while
        // antiAddictionConfig/abc gives NO_MATCH, and query then throws.
        uriMatcher.addURI(ProviderContract.AUTHORITY, "antiAddictionConfig/#", ProviderContract.MATCH_ITEM);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returning false without a context reports that the provider failed to start.
        if (null == context) {
            return false;
        }
        if (null == contentResolver) {
            contentResolver = context.getContentResolver();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Column order must match the addRow values below: limit, switch, used time. Projection,
        // selection, arguments and sort order are ignored, and the item id is never read.
        MatrixCursor cursor = new MatrixCursor(new String[]{"antiDuration", "isOpen", "totalDuration"});
        switch (uriMatcher.match(uri)) {
            case ProviderContract.MATCH_ITEM:
            case ProviderContract.MATCH_LIST:
                break;
            default:
                Logger.error(logTag, "Query Error !");
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        Logger.debug(logTag, "Match Item : " + uriMatcher.match(uri));
        long antiAddictionDuration = AntiAddictionPrefs.getAntiAddictionDuration(getContext());
        // A stored -1 is reported as 24 * 60 = 1440, so readers never receive -1. In minutes, the
        // unit the debug screen shows, that is a whole day.
        if (antiAddictionDuration == -1) {
            antiAddictionDuration = 24 * 60;
        }
        long totalUsedDuration = AntiAddictionPrefs.getTotalUsedDuration(getContext());
        // Passed through unchanged in the isOpen column; the debug screen treats 1 as on.
        int antiAddictionSwitch = AntiAddictionPrefs.getAntiAddictionSwitch(getContext());
        cursor.addRow(new Object[]{antiAddictionDuration, antiAddictionSwitch, totalUsedDuration});

        Logger.info(logTag, "antiAddictionDuration : " + antiAddictionDuration + " ; usedDuration = " + totalUsedDuration + " isOpened = " + antiAddictionSwitch);
        return cursor;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only: insert returns null, and delete and update below report zero rows changed.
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

    @Override
    public String getType(Uri uri) {
        // Uses the same matcher as query, so any URI accepted here is also queryable.
        switch (uriMatcher.match(uri)) {
            case ProviderContract.MATCH_ITEM:
                return ProviderContract.TYPE_ITEM;
            case ProviderContract.MATCH_LIST:
                return ProviderContract.TYPE_DIR;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }
}
