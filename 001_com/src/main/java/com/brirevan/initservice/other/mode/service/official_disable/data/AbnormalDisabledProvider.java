/*
 * Read-only content provider for the abnormal_disabled table in the shared launcher database. A
 * static UriMatcher maps the bare table path to the whole-table code and table/<number> to the
 * single-row code. query builds a SQLiteQueryBuilder limited to the packageName, versionCode and
 * remark columns and attaches a notification URI, while getType returns the matching item or dir
 * MIME type. insert, delete and update change nothing and report null or 0. onCreate only caches
 * the ContentResolver, and the database helper is fetched on the first query.
 */
package com.brirevan.initservice.other.mode.service.official_disable.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.Logger;

import java.util.HashMap;

/**
 * @desc: AbnormalDisabled表数据库提供类
 */
public class AbnormalDisabledProvider extends ContentProvider {

    private static final String TAG = "AbnormalDisabledProvide";
    /**
     * Codes are ABNORMAL_DISABLEDS (1) for the table path and ABNORMAL_DISABLED (0) for table/#,
     * where # matches only digits; other URIs give NO_MATCH.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Each allowed column maps to itself, so a null projection selects exactly packageName,
     * versionCode and remark.
     */
    private static final HashMap<String, String> ABNORMAL_DISABLED_INFO;

    static {
        uriMatcher.addURI(Constant.AUTHORITY, Constant.TABLE_NAME, Constant.ABNORMAL_DISABLEDS);
        uriMatcher.addURI(Constant.AUTHORITY, Constant.TABLE_NAME + "/#", Constant.ABNORMAL_DISABLED);
        ABNORMAL_DISABLED_INFO = new HashMap<>();
        ABNORMAL_DISABLED_INFO.put(Constant.PACKAGE_NAME, Constant.PACKAGE_NAME);
        ABNORMAL_DISABLED_INFO.put(Constant.VERSION_CODE, Constant.VERSION_CODE);
        ABNORMAL_DISABLED_INFO.put(Constant.REMARK, Constant.REMARK);
    }

    private DatabaseHelper mDatabaseHelper;
    private ContentResolver mContentResolver;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The helper is resolved on the first query instead of in onCreate, so creating the
        // provider does not touch the database.
        if (null == mDatabaseHelper) {
            mDatabaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case Constant.ABNORMAL_DISABLED:
                builder.setTables(Constant.TABLE_NAME);
                builder.setProjectionMap(ABNORMAL_DISABLED_INFO);
                // For abnormal_disabled/7 the path segments are [abnormal_disabled, 7], so index 1
                // gives the row filter id=7, and the # pattern has already ensured digits.
                builder.appendWhere("id=" + uri.getPathSegments().get(Constant.INDEX_PC_NAME));
                Logger.debug(TAG, "Match Item S!");
                break;
            case Constant.ABNORMAL_DISABLEDS:
                builder.setTables(Constant.TABLE_NAME);
                builder.setProjectionMap(ABNORMAL_DISABLED_INFO);
                Logger.debug(TAG, "Match Item!");
                break;
            // Any URI outside the two patterns throws IllegalArgumentException back to the caller.
            default:
                Logger.error(TAG, "Query Error !");
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        Cursor cursor = builder.query(
                database, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches uri through the resolver cached in onCreate, so change notifications
        // for that uri reach its observers.
        cursor.setNotificationUri(mContentResolver, uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case Constant.ABNORMAL_DISABLED:
                return Constant.TYPE_ITME;
            case Constant.ABNORMAL_DISABLEDS:
                return Constant.TYPE_DIR;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update below report 0
        // rows.
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (null == context) {
            // Returning false reports that the provider could not start when there is no context.
            return false;
        }
        if (null == mContentResolver) {
            mContentResolver = context.getContentResolver();
        }
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    interface Constant {

        String AUTHORITY = "com.brirevan.i3launcher.abnormal.disabled";

        String DATABASE_NAME = "i3launcher.db";

        String TABLE_NAME = "abnormal_disabled";

        int ABNORMAL_DISABLED = 0;

        int ABNORMAL_DISABLEDS = 1;

        /**
         * Position of the row id in the path segments: segment 0 is the table name and segment 1
         * is the number.
         */
        int INDEX_PC_NAME = 1;

        String PACKAGE_NAME = "packageName";

        String VERSION_CODE = "versionCode";

        String REMARK = "remark";

        /**
         * The dir and item MIME strings differ only in their cursor.dir or cursor.item prefix.
         */
        String TYPE_DIR = "vnd.android.cursor.dir/vnd.xtc.i3launcher";

        String TYPE_ITME = "vnd.android.cursor.item/vnd.xtc.i3launcher";

    }

}
