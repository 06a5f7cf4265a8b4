/*
 * Serves the personalAuth table of the launcher database to other apps. query and update use the
 * raw SQLite helper, while delete builds its condition through the ORMLite DAO for DbPersonalAuth.
 * Insert does nothing. onCreate saves the ContentResolver and obtains the database helper; query
 * and delete use that helper directly, so they depend on onCreate having had a context. Queries
 * register their cursors on the request URI, and delete and update notify that URI when rows
 * change.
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
import android.text.TextUtils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.brirevan.function.api.auth.bean.DbPersonalAuth;
import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.Logger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

public class PersonalAuthProvider extends ContentProvider {
    private static final String logTag = "PersonalAuthProvider";

    /**
     * Base content URI; appending "/" and the table name gives the path the list code matches.
     */
    public static final String authorityUri = "content://" + PersonalAuthProvider.PersonalAuthContract.authority;

    private DatabaseHelper databaseHelper;

    private static UriMatcher uriMatcher;

    /**
     * Limits query output to packageName and authList; a null projection returns both.
     */
    private static final HashMap<String, String> projectionMap;

    private ContentResolver contentResolver;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(
                PersonalAuthProvider.PersonalAuthContract.authority,
                PersonalAuthProvider.PersonalAuthContract.tableName,
                PersonalAuthProvider.PersonalAuthContract.matchList
        );
        uriMatcher.addURI(
                PersonalAuthProvider.PersonalAuthContract.authority,
                PersonalAuthProvider.PersonalAuthContract.tableName + "/#",
                PersonalAuthProvider.PersonalAuthContract.matchItem
        );

        projectionMap = new HashMap<>();
        projectionMap.put(
                PersonalAuthContract.packageNameColumn,
                PersonalAuthContract.packageNameColumn
        );
        projectionMap.put(
                PersonalAuthContract.authListColumn,
                PersonalAuthContract.authListColumn
        );
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,@Nullable String[] projection,@Nullable String selection,@Nullable String[] selectionArgs,@Nullable String sortOrder) {
        // There is no lazy fallback here, unlike update, so the helper must already have been set
        // by onCreate.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case PersonalAuthProvider.PersonalAuthContract.matchList:
                qb.setTables(PersonalAuthContract.tableName);
                qb.setProjectionMap(projectionMap);
                Logger.debug(logTag, "Match Item!");
                break;
            case PersonalAuthProvider.PersonalAuthContract.matchItem:
                // Segment 1 is the numeric id the # pattern accepted, so .../personalAuth/3 adds
                // rowid=3 to the caller's selection.
                String txtId = uri.getPathSegments().get(1);
                qb.setTables(PersonalAuthContract.tableName);
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("rowid=" + txtId);
                Logger.debug(logTag, "Match Item S!");
                break;
            default:
                Logger.error(logTag, "Query Error !");
                // An unmatched URI raises IllegalArgumentException rather than returning an empty
                // cursor.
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
        // The cursor observes the request URI, which delete and update notify after changing rows.
        c.setNotificationUri(contentResolver, uri);
        return c;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            // matchCode is also the list code 1, so the table path gets the directory MIME type.
            case PersonalAuthContract.matchCode:
                return PersonalAuthContract.mimeTypeDir;
            case PersonalAuthContract.matchItem:
                return PersonalAuthContract.mimeTypeItem;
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
        // The helper is obtained here, at creation, and query and delete rely on this assignment.
        databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        return true;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri,@Nullable ContentValues contentValues) {
        // No row is written; null is returned.
        return null;
    }

    /**
     * Selection holds comma-separated column names, each matched for equality
     * against the selection argument at the same position.
     */
    @Override
    public int delete(@NonNull Uri uri,@Nullable String selection,@Nullable String[] selectionArgs) {
        Logger.debug(logTag, "delete: selection:"+selection+ "\tselectionArgs:"+ Arrays.toString(selectionArgs));
        int result = 0;
        // Returns 0 without touching the database for a null or empty selection, null or empty
        // args, a selection made only of commas (",," splits to an empty array), or mismatched
        // counts such as selection "packageName" with two args.
        if (TextUtils.isEmpty(selection) || selectionArgs == null || selectionArgs.length == 0
                || selection.split(",").length == 0
                || selectionArgs.length != selection.split(",").length){
            return result;
        }
        // Names are used exactly as split, so spaces around a comma become part of the column
        // name.
        String []selects = selection.split(",");
        try {
            Dao<DbPersonalAuth, Long> dbPersonalAuthDao = databaseHelper.getDao(DbPersonalAuth.class);
            DeleteBuilder<DbPersonalAuth, Long> deleteBuilder = dbPersonalAuthDao.deleteBuilder();
            Where<DbPersonalAuth, Long> where = deleteBuilder.where();
            // Joins the conditions with AND: selection "packageName,authList" with args {"a","b"}
            // deletes rows where packageName equals "a" and authList equals "b".
            for (int i = 0; i < selects.length; i++) {
                 (i > 0 ? where.and() : where).eq(selects[i], selectionArgs[i]);
            }
            result = deleteBuilder.delete();
            if (result > 0) {
                // Observers are notified only when rows were actually removed.
                contentResolver.notifyChange(uri, null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Logger.debug(logTag, "delete: " + result);
        return result;
    }

    @Override
    public int update(@NonNull Uri uri,@Nullable ContentValues values,@Nullable String selection,@Nullable String[] selectionArgs) {
        // Covers the case where onCreate could not set the helper.
        if (databaseHelper == null) {
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        // The URI is not matched: rows are chosen by selection alone, and a null selection updates
        // every row of personalAuth.
        int number = databaseHelper.getWritableDatabase().update(PersonalAuthContract.tableName,
                values,
                selection,
                selectionArgs);
        // Notification follows only a positive row count.
        if (number > 0) {
            contentResolver.notifyChange(uri, null);
        }
        Logger.debug(logTag, "update called with: uri=" + uri + ", values=" + values + ", selection=" + selection+ "selectionArgs"+number);
        return number;
    }

    interface PersonalAuthContract {

        /**
         * matchCode is a compile-time constant, so this forward reference gives 0 for the item
         * path, distinct from the list code 1 and from UriMatcher.NO_MATCH (-1).
         */
        int matchItem = PersonalAuthContract.matchCode - 1;
        int matchList = PersonalAuthContract.matchCode;
        int matchCode = 1;
        String authority = "com.brirevan.i3launcher.personal.auth";
        String tableName = "personalAuth";
        String mimeTypeDir = "vnd.android.cursor.dir/vnd.xtc.i3launcher";
        String mimeTypeItem = "vnd.android.cursor.item/vnd.xtc.i3launcher";
        String databaseName = "i3launcher.db";

        String packageNameColumn = "packageName";
        String authListColumn = "authList";

    }

}
