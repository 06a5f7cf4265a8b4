/*
 * Exposes the launcher's function-switch data to other apps through a ContentProvider under the
 * com.brirevan.fundata authority. Reads go through query, which maps the FunItem, FunSwitch and
 * FunExtra paths to the fun_item, fun_switch and fun_extra tables. It returns a cursor, limiting
 * the columns with a projection map per table. Nothing is written to the database here: insert and
 * delete only log, and update on the FunCallback path forwards a switch change to the server
 * through FunHttpServeImpl.syncLinkSwitch. The database helper is fetched from the
 * LauncherDatabase singleton on each query, so onCreate must already have set context.
 */
package com.brirevan.funmanager.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.funmanager.net.bean.LinkSwitchBeanBody;
import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.FunHttpServeImpl;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;

import java.util.HashMap;

public class FunDataProvider extends ContentProvider {

    private static final String TAG = "FunDataProvider";

    public static final String AUTHORITY = "com.brirevan.fundata";

    /**
     * Set in onCreate and read by query and update; both methods use it directly, so they depend
     * on onCreate having returned true.
     */
    private Context context;
    /**
     * Fetched again at the start of every query instead of being kept from onCreate.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Codes returned by URI_MATCHER. CALLBACK_URI_CODE is accepted by getType and update, but
     * query rejects it.
     */
    public static final int SWITCH_URI_CODE = 1;
    public static final int ITEM_URI_CODE = 3;
    public static final int EXTRA_URI_CODE = 4;
    public static final int CALLBACK_URI_CODE = 5;

    //注册Uri
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "FunSwitch", SWITCH_URI_CODE);
        URI_MATCHER.addURI(AUTHORITY, "FunItem", ITEM_URI_CODE);
        URI_MATCHER.addURI(AUTHORITY, "FunExtra", EXTRA_URI_CODE);
        URI_MATCHER.addURI(AUTHORITY, "FunCallback", CALLBACK_URI_CODE);
    }

    public static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/com.brirevan.fundata.dir";
    public static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/com.brirevan.fundata.item";

    private static final String KEY_MOBILE_ID = "mobileId";
    /**
     * Keys that update reads from ContentValues on the FunCallback path; both values must be
     * Integer.
     */
    private static final String KEY_SWITCH_ID = "switchId";
    private static final String KEY_SWITCH_VALUE = "switchValue";

    private static final String SWITCH_TABLE = "fun_switch";
    /**
     * Default order that query uses when the caller passes no sortOrder.
     */
    private static final String SWITCH_SORT_ORDER = SwitchColumns.APP_PACKAGE + " asc";
    private static final HashMap<String,String> SWITCH_PROJECTION_MAP;

    private static final String ITEM_TABLE = "fun_item";
    private static final String ITEM_SORT_ORDER = "order asc";
    private static final HashMap<String,String> ITEM_PROJECTION_MAP;

    private static final String EXTRA_TABLE = "fun_extra";
    private static final String EXTRA_SORT_ORDER = ExtraColumns.ID + " asc";
    private static final HashMap<String,String> EXTRA_PROJECTION_MAP;

    static {
        // Each map lists the only columns a caller may request, mapped to themselves.
        // SQLiteQueryBuilder throws for a requested column missing from the map. A null projection
        // selects every mapped column.
        SWITCH_PROJECTION_MAP = new HashMap<>();
        SWITCH_PROJECTION_MAP.put(SwitchColumns.SWITCH_ID, SwitchColumns.SWITCH_ID);
        SWITCH_PROJECTION_MAP.put(SwitchColumns.APP_PACKAGE, SwitchColumns.APP_PACKAGE);
        SWITCH_PROJECTION_MAP.put(SwitchColumns.SWITCH_STATUS, SwitchColumns.SWITCH_STATUS);
        SWITCH_PROJECTION_MAP.put(SwitchColumns.UPDATE_STATUS, SwitchColumns.UPDATE_STATUS);

        ITEM_PROJECTION_MAP = new HashMap<>();
        ITEM_PROJECTION_MAP.put(ItemColumns.APP_PACKAGE, ItemColumns.APP_PACKAGE);
        ITEM_PROJECTION_MAP.put(ItemColumns.ID, ItemColumns.ID);
        ITEM_PROJECTION_MAP.put(ItemColumns.TYPE, ItemColumns.TYPE);
        ITEM_PROJECTION_MAP.put(ItemColumns.ITEM_ID, ItemColumns.ITEM_ID);

        EXTRA_PROJECTION_MAP = new HashMap<>();
        EXTRA_PROJECTION_MAP.put(ExtraColumns.APP_PACKAGE, ExtraColumns.APP_PACKAGE);
        EXTRA_PROJECTION_MAP.put(ExtraColumns.ID, ExtraColumns.ID);
        EXTRA_PROJECTION_MAP.put(ExtraColumns.EXTRA, ExtraColumns.EXTRA);
        EXTRA_PROJECTION_MAP.put(ExtraColumns.ITEM_ID, ExtraColumns.ITEM_ID);
    }

    @Override
    public boolean onCreate() {
        // Returns false when there is no context, which leaves context null for later calls.
        // Otherwise it calls LauncherDatabase.getInstance with the application context before any
        // query runs.
        context = getContext();
        if (context == null) {
            Logger.error(TAG, "context is null !");
            return false;
        }
        LauncherDatabase.getInstance(context.getApplicationContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // All four registered paths report the directory MIME type; any other URI throws instead
        // of returning null.
        switch (URI_MATCHER.match(uri)) {
            case SWITCH_URI_CODE:
            case ITEM_URI_CODE:
            case EXTRA_URI_CODE:
            case CALLBACK_URI_CODE:
                return MIME_TYPE_DIR;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    /**
     * Synchronized on the provider, so query never overlaps insert, delete or update. If the first
     * fetch of the helper gives null, the second attempt uses getContext() instead of the stored
     * context.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        databaseHelper = LauncherDatabase.getInstance(context.getApplicationContext()).getDatabase();
        if (databaseHelper == null) {
            Logger.debug(TAG, "FunDataProvider query: databaseHelper == null");
            databaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        // Returns null when LauncherDatabase still has no helper, so callers must accept a null
        // cursor.
        if (databaseHelper == null) {
            return null;
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor c;
        // A FunCallback URI falls to default and throws, because that path is only handled by
        // update.
        switch (URI_MATCHER.match(uri)) {
            case ITEM_URI_CODE:
                // Item queries ignore the caller's sortOrder and apply no ordering.
                qb.setTables(ITEM_TABLE);
                qb.setProjectionMap(ITEM_PROJECTION_MAP);
                c = qb.query(db, projection, selection, selectionArgs, null, null, null, null);
                return c;
            case SWITCH_URI_CODE:
                qb.setTables(SWITCH_TABLE);
                qb.setProjectionMap(SWITCH_PROJECTION_MAP);
                // A null or empty sortOrder falls back to the default; for example, passing null
                // orders the rows by appPackage ascending.
                c = qb.query(db, projection, selection, selectionArgs, null, null,
                        (TextUtils.isEmpty(sortOrder)) ? SWITCH_SORT_ORDER : sortOrder, null);
                return c;
            case EXTRA_URI_CODE:
                qb.setTables(EXTRA_TABLE);
                qb.setProjectionMap(EXTRA_PROJECTION_MAP);
                c = qb.query(db, projection, selection, selectionArgs, null, null,
                        (TextUtils.isEmpty(sortOrder)) ? EXTRA_SORT_ORDER : sortOrder, null);
                return c;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    /**
     * Writes nothing: it only logs and returns null for every URI, whether matched or not.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Logger.debug(TAG, "NetFunSwitch insert uri = " + uri);
        return null;
    }

    /**
     * Always reports 0 rows deleted and never touches the database.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug(TAG, "NetFunSwitch delete uri = " + uri);
        return 0;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only FunCallback is accepted; any other URI, including the three table paths, throws.
        switch (URI_MATCHER.match(uri)) {
            case CALLBACK_URI_CODE:
                // Both keys must be present with non-null values, otherwise it throws before any
                // network call.
                if (values.get(KEY_SWITCH_ID) == null || values.get(KEY_SWITCH_VALUE) == null) {
                    throw new IllegalArgumentException("Error switchId or switchValue: ");
                }
                // The casts need Integer values; a value put as a Long or String throws
                // ClassCastException.
                int switchId = (Integer) values.get(KEY_SWITCH_ID);
                int switchValue = (Integer) values.get(KEY_SWITCH_VALUE);
                Logger.debug(TAG, "双端联动开关改变 " + switchId + " 开关值 " + switchValue);
                // For example, switchId 3 with switchValue 1 becomes LinkSwitchBeanBody(watchId,
                // 3, 1, null) and is passed to syncLinkSwitch; this method writes nothing to the
                // database.
                FunHttpServeImpl.getInstance(context).syncLinkSwitch(new LinkSwitchBeanBody(WatchUtil.getWatchId(), switchId, switchValue, null));
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        Logger.debug(TAG, "NetFunSwitch update uri = " + uri);
        // Returns 0 even after forwarding a change, so callers cannot use the count to detect
        // success.
        return 0;
    }

    /**
     * Column names of the fun_switch table, which are also the keys of SWITCH_PROJECTION_MAP.
     */
    public interface SwitchColumns {

        String SWITCH_ID = "switchId";

        String APP_PACKAGE = "appPackage";

        String SWITCH_STATUS = "switchStatus";

        String UPDATE_STATUS = "updateStatus";
    }

    /**
     * Column names of the fun_item table; id and itemId are separate columns.
     */
    public interface ItemColumns{

        String APP_PACKAGE = "appPackage";

        String ID = "id";

        String TYPE = "type";

        String ITEM_ID = "itemId";
     }

    /**
     * Column names of the fun_extra table; ID is also its default sort column.
     */
    public interface ExtraColumns{

        String APP_PACKAGE = "appPackage";

        String ID = "id";

        String EXTRA = "extra";

        String ITEM_ID = "itemId";
    }
}
