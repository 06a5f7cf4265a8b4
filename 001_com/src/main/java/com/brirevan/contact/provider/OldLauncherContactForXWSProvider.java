/*
 * Read-only content provider that exposes the launcher's old contact table under a fixed
 * authority. A static UriMatcher maps the directory path to CODE_DIR and the numeric item path to
 * CODE_ITEM, and both query and getType branch on that code. query fetches the database helper
 * from LauncherDatabase on each call, filters to one row id for item URIs, and registers the URI
 * for change notifications. insert, update and delete change nothing and return null or 0.
 */
package com.brirevan.contact.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.Logger;

/**
 * 桌面通讯录旧版本数据库的contentprovider
 *
 */
public class OldLauncherContactForXWSProvider extends ContentProvider{
    private static final String logTag = "ContactProvider";

    public static final String contentUriString = "content://com.brirevan.i3launcher.oldcontact/oldcontact";
    public static final String idColumn = "_id";
    public static final String baseMimeType = "vnd.com.xtc.i3launcher.oldcontact";
    /**
     * Each MIME type joins a platform cursor prefix with baseMimeType, for example
     * vnd.android.cursor.item/ followed by the base string.
     */
    public static final String itemMimeType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + baseMimeType;
    public static final String dirMimeType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + baseMimeType;
    public static final String mimeItem = ContentResolver.CURSOR_ITEM_BASE_TYPE;
    public static final String mimeDir = ContentResolver.CURSOR_DIR_BASE_TYPE;
    public static final Uri contentUri = Uri.parse(contentUriString);
    public static final String authority = "com.brirevan.i3launcher.oldcontact";
    public static final String tableName = "contact";
    public static final String oldContactPath = "oldcontact";
    /**
     * The # wildcard matches only digits, so .../oldcontact/7 yields CODE_ITEM, while a
     * non-numeric segment yields NO_MATCH.
     */
    public static final String oldContactItemPath = "oldcontact/#";

    public static final int CODE_DIR = 1;
    public static final int CODE_ITEM = 2;

    private static final UriMatcher uriMatcher ;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);//添加匹配规则
        uriMatcher.addURI(authority, oldContactPath, CODE_DIR);
        uriMatcher.addURI(authority, oldContactItemPath, CODE_ITEM);
    }

    private ContentResolver contentResolver = null;
    private SQLiteOpenHelper dbHelper = null;


    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returning false reports a failed start, and contentResolver stays null, so every later
        // query returns null.
        if(context == null){
            Logger.warning(logTag, "com.brirevan.i3launcher.oldcontact data provider context is null !");
            return false;
        }
        contentResolver = context.getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The helper is looked up on every query rather than in onCreate; if the helper or the
        // resolver is null, query returns null instead of a cursor.
        dbHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        if (dbHelper == null || contentResolver == null) {
            Logger.info(logTag, "launcherDbHelper or mResolver is null! launcherDbHelper:"
                    + dbHelper + " mResolver:" + contentResolver);
            return null;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tableName);
        int matchCode=uriMatcher.match(uri);
        switch (matchCode){

            case CODE_ITEM:
                builder.appendWhere(idColumn + "=" + uri.getPathSegments().get(1));
                break;

            // CODE_DIR and unmatched URIs add no id filter, so they read the whole table, limited
            // only by the caller's selection.
            default:
        }
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets the cursor be told when a change is notified on that
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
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

    @Override
    public String getType(Uri uri) {
        int code=uriMatcher.match(uri);
        switch (code) {

            case CODE_DIR:
                return dirMimeType;

            case CODE_ITEM:
                return itemMimeType;

            default:
                // Unlike query, which treats an unmatched URI as a whole-table request, getType
                // rejects it with an exception.
                throw new IllegalArgumentException("Unkown uro:" + uri);

        }
    }
}
