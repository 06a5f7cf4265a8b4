/*
 * Serves the watch account table of the launcher database to other apps and lets them change it.
 * On each call, query gets the database helper from LauncherDatabase and maps the URI to the whole
 * table (item) or to one row (item/<id>). It limits columns through PROJECTION_MAP, sorts by
 * ascending id unless told otherwise, and registers the URI for change notifications. update on
 * item writes rows, reloads the cached account in WatchAccountManager and notifies observers of
 * the URI, while update on icon stores an icon path through InitSharedTool. query and update do
 * nothing useful until onCreate has saved the ContentResolver.
 */
package com.brirevan.basedata.account.provider;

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

import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchAccountManager;

import java.util.HashMap;

public class WatchAccountProvider extends ContentProvider {

    private static final String TAG = "WatchAccountProvider";

    private static final int ITEM_CODE = 1;
    private static final int ITEM_CODE_ID = 2;
    /**
     * Used only by update: query and getType reject this code with IllegalArgumentException.
     */
    private static final int ICON_CODE = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.brirevan.initservice.watchaccount", "item", ITEM_CODE);
        URI_MATCHER.addURI("com.brirevan.initservice.watchaccount", "item/#", ITEM_CODE_ID);
        URI_MATCHER.addURI("com.brirevan.initservice.watchaccount", "icon", ICON_CODE);
    }

    /**
     * With this map set on the query builder, a null projection selects exactly these eleven
     * columns under the same names.
     */
    private static final HashMap<String, String> PROJECTION_MAP = new HashMap<>();

    static {
        PROJECTION_MAP.put("id", "id");
        PROJECTION_MAP.put("number", "number");
        PROJECTION_MAP.put("shortNumber", "shortNumber");
        PROJECTION_MAP.put("name", "name");
        PROJECTION_MAP.put("gender", "gender");
        PROJECTION_MAP.put("grade", "grade");
        PROJECTION_MAP.put("birthday", "birthday");
        PROJECTION_MAP.put("model", "model");
        PROJECTION_MAP.put("innerModel", "innerModel");
        PROJECTION_MAP.put("height", "height");
        PROJECTION_MAP.put("weight", "weight");
    }

    private ContentResolver contentResolver = null;

    public WatchAccountProvider() {

    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            Logger.warning(TAG, "watchAccount data provider context is null !");
            return false;
        }
        contentResolver = context.getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.info(TAG, "provide query data start uri = " + uri);
        DatabaseHelper databaseHelper = null;
        try {
            // An exception here is logged rather than thrown, and this includes a null context
            // from getContext(); the method then returns a null cursor.
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (databaseHelper == null || contentResolver == null) {
            return null;
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String orderBy;
        switch (URI_MATCHER.match(uri)) {
            case ITEM_CODE:
                sqLiteQueryBuilder.setTables("watch_account");
                sqLiteQueryBuilder.setProjectionMap(PROJECTION_MAP);
                break;
            case ITEM_CODE_ID:
                // Segment 0 is "item" and segment 1 the row id, which the # pattern restricts to
                // digits. For example, item/7 adds id=7 to the where clause.
                String itemId = uri.getPathSegments().get(1);
                sqLiteQueryBuilder.setTables("watch_account");
                sqLiteQueryBuilder.setProjectionMap(PROJECTION_MAP);
                sqLiteQueryBuilder.appendWhere("id=" + itemId);
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);

        }
        // Without an explicit order, rows come back by ascending id.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "id asc";
        } else {
            orderBy = sortOrder;
        }
        Cursor cursor = sqLiteQueryBuilder.query(db, projection,
                selection, selectionArgs, null, null, orderBy, null);
        // Ties the cursor to this URI, so the notifyChange sent by a successful update on the same
        // URI reaches it.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The icon URI has no type here and falls through to the exception.
        switch (URI_MATCHER.match(uri)) {
            case ITEM_CODE:
                return "vnd.android.cursor.dir/vnd.xtc.initservice";
            case ITEM_CODE_ID:
                return "vnd.android.cursor.item/vnd.xtc.initservice";
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);

        }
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Stays 0 whenever nothing is written or an exception is caught.
        int effectCount = 0;
        try {
            DatabaseHelper databaseHelper = LauncherDatabase.getInstance(getContext()
                    .getApplicationContext()).getDatabase();
            if (databaseHelper == null || contentResolver == null) {
                return effectCount;
            }
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            switch (URI_MATCHER.match(uri)) {
                case ITEM_CODE:
                    // The caller's selection is applied to the whole table, so a null selection
                    // updates every row.
                    effectCount = db.update("watch_account", values, selection, selectionArgs);
                    if (effectCount > 0) {
                        Logger.debug(TAG, "外部更新的账户数据，刷新下账户缓存");
                        // Reloads the cached account so it matches the rows just written, then
                        // tells cursors registered by query that the data changed.
                        WatchAccountManager.getInstance(getContext()).refreshLocalWatchAccount();
                        contentResolver.notifyChange(uri, null);
                    }
                    break;
                case ICON_CODE:
                    // If values has no "icon" entry, toString throws; the catch below logs it and
                    // the method returns 0.
                    InitSharedTool.saveInitLocalIconPath(getContext(), values.get("icon").toString());
                    // A fixed count of 2 is reported for this path, and no table row is touched.
                    effectCount = 2;
                    break;
                default:
                    // This exception is raised inside the try, so the catch logs it and an unknown
                    // URI yields 0 instead of propagating.
                    throw new IllegalArgumentException("Error Uri: " + uri);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return effectCount;
    }

}
