/*
 * Exposes the authorityWhiteList table of the launcher database to other apps as a content
 * provider for reading and updating. A static UriMatcher maps the bare table path to the list code
 * and tableName/<digits> to the item code. query and getType branch on those codes; update writes
 * without consulting them. The database helper comes lazily from the LauncherDatabase singleton on
 * the first query or update. The ContentResolver captured in onCreate registers cursors for change
 * notification and broadcasts changes after an update that touched rows.
 */
package com.brirevan.authoritymanage.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import android.support.annotation.Nullable;

import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.Logger;

import java.util.HashMap;

public class AuthorityWhiteListProvider extends ContentProvider {

    private static final String logTag = "AuthorityWhiteListProvi";

    private DatabaseHelper databaseHelper;

    private static UriMatcher uriMatcher;

    /**
     * With a projection map set, a null projection returns only the mapped whiteList column, and
     * requested column names are checked against this map's keys.
     */
    private static final HashMap<String, String> projectionMap;

    /**
     * Assigned in onCreate and used by query and update for change notifications.
     */
    private ContentResolver contentResolver;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(
            AuthorityWhiteListProvider.WhiteListContract.authority,
            AuthorityWhiteListProvider.WhiteListContract.tableName,
            AuthorityWhiteListProvider.WhiteListContract.matchList
        );
        uriMatcher.addURI(
            AuthorityWhiteListProvider.WhiteListContract.authority,
            AuthorityWhiteListProvider.WhiteListContract.tableName + "/#",
            AuthorityWhiteListProvider.WhiteListContract.matchItem
        );
        projectionMap = new HashMap<>();
        projectionMap.put(
            AuthorityWhiteListProvider.WhiteListContract.whiteListColumn,
            AuthorityWhiteListProvider.WhiteListContract.whiteListColumn

        );
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Fetched on first use; the field then keeps the helper for later queries and updates.
        if (databaseHelper == null) {
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case AuthorityWhiteListProvider.WhiteListContract.matchList:
                qb.setTables(AuthorityWhiteListProvider.WhiteListContract.tableName);
                qb.setProjectionMap(projectionMap);
                Logger.debug(logTag, "Match Item!");
                break;
            case AuthorityWhiteListProvider.WhiteListContract.matchItem:
                // Segment 0 is the table name and segment 1 the id; the # wildcard matches only
                // digits, so .../authorityWhiteList/7 restricts the query to rowid=7.
                String txtId = uri.getPathSegments().get(1);
                qb.setTables(AuthorityWhiteListProvider.WhiteListContract.tableName);
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("rowid=" + txtId);
                Logger.debug(logTag, "Match Item S!");
                break;
            default:
                // Any other path, including a different table name, raises an exception instead of
                // returning an empty cursor.
                Logger.error(logTag, "Query Error !");
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        Cursor c = qb.query(
            db,
            projection,
            selection,
            selectionArgs,
            null,
            null,
            sortOrder
        );
        // Ties the cursor to the request URI, so a notifyChange on that URI, as update sends,
        // tells observers the data changed.
        c.setNotificationUri(contentResolver, uri);
        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // matchCode equals matchList (both 1), so the table URI gets the directory MIME type and a
        // row URI gets the single-item type.
        switch (uriMatcher.match(uri)) {
            case WhiteListContract.matchCode:
                return WhiteListContract.mimeTypeDir;
            case WhiteListContract.matchItem:
                return WhiteListContract.mimeTypeItem;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        return true;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Nothing is written and no URI is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug(logTag, "update called with: uri=" + uri + ", values=" + values + ", selection=" + selection);
        if (databaseHelper == null) {
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        // The URI is not matched here: the update covers the whole table filtered only by
        // selection, so a null selection updates every row.
        int number = databaseHelper.getWritableDatabase().update(WhiteListContract.tableName,
            values,
            selection,
            selectionArgs);
        // Observers are notified only when at least one row changed.
        if (number > 0) {
            contentResolver.notifyChange(uri, null);
        }
        return number;
    }

    interface WhiteListContract {

        /**
         * matchCode is a compile-time constant, so this forward reference yields 0 for the item
         * URI while matchList is 1 for the table URI; both differ from UriMatcher.NO_MATCH (-1).
         */
        int matchItem = AuthorityWhiteListProvider.WhiteListContract.matchCode - 1;
        int matchList = AuthorityWhiteListProvider.WhiteListContract.matchCode;
        int matchCode = 1;
        String authority = "com.brirevan.i3launcher.gdpr.white.list";
        String tableName = "authorityWhiteList";
        String mimeTypeDir = "vnd.android.cursor.dir/vnd.xtc.i3launcher";
        String mimeTypeItem = "vnd.android.cursor.item/vnd.xtc.i3launcher";
        String databaseName = "i3launcher.db";
        String whiteListColumn = "whiteList";
    }

}
