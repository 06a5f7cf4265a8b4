/*
 * Publishes the oauthRelation table of the launcher database through a content provider. Other
 * apps can query it by table or by row id and update rows, but insert and delete do nothing. The
 * static UriMatcher and projection map are built once per class load and shared by every instance.
 * query and getType dispatch on the matcher codes. query and update both fetch the database helper
 * lazily from the LauncherDatabase singleton and use the resolver saved by onCreate. query
 * registers its cursors for notification on the request URI, and update notifies that URI when it
 * changes rows.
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

public class OauthRelationProvider extends ContentProvider {
    private static final String logTag = "OauthRelationProvider";

    private DatabaseHelper databaseHelper;

    /**
     * Codes come from OauthRelationContract: 1 for the table path, 0 for a path ending in a
     * numeric id; anything else matches -1.
     */
    private static UriMatcher uriMatcher;

    /**
     * Whitelists authorityKey, authorityName and scopeId for queries; a null projection returns
     * these three columns.
     */
    private static final HashMap<String, String> projectionMap;

    /**
     * Saved by onCreate; query and update use it for notifications.
     */
    private ContentResolver contentResolver;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(
                OauthRelationProvider.OauthRelationContract.authority,
                OauthRelationProvider.OauthRelationContract.tableName,
                OauthRelationProvider.OauthRelationContract.matchList
        );
        uriMatcher.addURI(
                OauthRelationProvider.OauthRelationContract.authority,
                OauthRelationProvider.OauthRelationContract.tableName + "/#",
                OauthRelationProvider.OauthRelationContract.matchItem
        );

        projectionMap = new HashMap<String, String>();
        projectionMap.put(
                OauthRelationContract.authorityKeyColumn,
                OauthRelationContract.authorityKeyColumn
        );
        projectionMap.put(
                OauthRelationContract.authorityNameColumn,
                OauthRelationContract.authorityNameColumn
        );
        projectionMap.put(
                OauthRelationContract.scopeIdColumn,
                OauthRelationContract.scopeIdColumn
        );
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The helper is looked up on first use and cached in the field for later calls.
        if (databaseHelper == null) {
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case OauthRelationProvider.OauthRelationContract.matchList:
                qb.setTables(OauthRelationProvider.OauthRelationContract.tableName);
                qb.setProjectionMap(projectionMap);
                Logger.debug(logTag, "Match Item!");
                break;
            case OauthRelationProvider.OauthRelationContract.matchItem:
                // The # pattern guarantees this segment is all digits, so for .../oauthRelation/12
                // the builder adds rowid=12 to any caller selection.
                String txtId = uri.getPathSegments().get(1);
                qb.setTables(OauthRelationProvider.OauthRelationContract.tableName);
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("rowid=" + txtId);
                Logger.debug(logTag, "Match Item S!");
                break;
            default:
                Logger.error(logTag, "Query Error !");
                // An unmatched URI is rejected with IllegalArgumentException rather than answered
                // with an empty result.
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        // No grouping or having clause is applied; the caller's selection, arguments and sort
        // order pass straight to SQLite.
        Cursor c = qb.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
        // Observers of this URI are told to requery when update reports changed rows.
        c.setNotificationUri(contentResolver, uri);
        return c;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            // matchCode and matchList share the value 1, so this case serves the table path and
            // returns the directory type.
            case OauthRelationProvider.OauthRelationContract.matchCode:
                return OauthRelationProvider.OauthRelationContract.mimeTypeDir;
            case OauthRelationProvider.OauthRelationContract.matchItem:
                return OauthRelationProvider.OauthRelationContract.mimeTypeItem;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Without a context, the provider reports failure and stores no resolver.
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
        // Inserts are ignored: no row is added and null is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes are ignored and report zero rows removed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug(logTag, "update called with: uri=" + uri + ", values=" + values + ", selection=" + selection);
        if (databaseHelper == null) {
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        // The URI is not checked: every row matching selection is updated, and a null selection
        // updates the whole table.
        int number = databaseHelper.getWritableDatabase().update(OauthRelationProvider.OauthRelationContract.tableName,
                values,
                selection,
                selectionArgs);
        // Notification is sent only when SQLite reports at least one changed row, so an update
        // that matches no row wakes no observer.
        if (number > 0) {
            contentResolver.notifyChange(uri, null);
        }
        return number;
    }

    interface OauthRelationContract {

        /**
         * matchCode is a constant variable, so this forward reference evaluates to 0, keeping the
         * item code distinct from the list code 1.
         */
        int matchItem = OauthRelationProvider.OauthRelationContract.matchCode - 1;
        int matchList = OauthRelationProvider.OauthRelationContract.matchCode;
        int matchCode = 1;
        String authority = "com.brirevan.i3launcher.oauth.relation";
        String tableName = "oauthRelation";
        String mimeTypeDir = "vnd.android.cursor.dir/vnd.xtc.i3launcher";
        String mimeTypeItem = "vnd.android.cursor.item/vnd.xtc.i3launcher";
        String databaseName = "i3launcher.db";

        /**
         * 权限Key
         */
        String authorityKeyColumn = "authorityKey";
        /**
         * 权限名称
         */
        String authorityNameColumn = "authorityName";
        /**
         * scopeId(作用域ID)
         */
        String scopeIdColumn = "scopeId";

    }
}
