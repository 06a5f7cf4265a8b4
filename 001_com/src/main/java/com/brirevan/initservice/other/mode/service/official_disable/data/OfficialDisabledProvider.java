/*
 * Serves the official_disabled table of the launcher database read-only, with the columns app and
 * time, and answers a few yes/no questions through call(). query returns null unless
 * OfficialDisabledUtil reports the official module switch on. Otherwise it matches the URI, limits
 * columns through a projection map and registers a notification URI. call() rejects an empty
 * method name, an empty calling package and any package outside the com.brirevan. prefix, then
 * returns a Bundle with a fixed boolean for each of three known method names. insert, delete and
 * update change nothing and report null or 0.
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
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.service.official_disable.utils.OfficialDisabledUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfficialDisabledProvider extends ContentProvider {

    private static final String TAG = "OfficialDisabledProvider";
    /**
     * The table path maps to OFFICIAL_DISABLEDS (1) and table/# to OFFICIAL_DISABLED (0); #
     * accepts only digits.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final HashMap<String, String> officialDisabledInfo;
    private static List<String> callMethodPkg;

    static {
        uriMatcher.addURI(Constant.AUTHORITY, Constant.TABLE_NAME, Constant.OFFICIAL_DISABLEDS);
        uriMatcher.addURI(Constant.AUTHORITY, Constant.TABLE_NAME + "/#", Constant.OFFICIAL_DISABLED);
        // Columns map to themselves, so a null projection returns exactly app and time.
        officialDisabledInfo = new HashMap<>();
        officialDisabledInfo.put(Constant.LIST_APP, Constant.LIST_APP);
        officialDisabledInfo.put(Constant.LIST_TIME, Constant.LIST_TIME);
        callMethodPkg = new ArrayList<>();
        callMethodPkg.add("com.brirevan.setting");
    }

    private DatabaseHelper mDatabaseHelper;
    private ContentResolver mContentResolver;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // While the module switch is off, callers get a null cursor rather than an empty one and
        // must handle null.
        if (!OfficialDisabledUtil.getOfficialModuleSwitch(getContext())) {
            return null;
        }
        // The helper is fetched on the first query that passes the switch check, not in onCreate.
        if (null == mDatabaseHelper) {
            mDatabaseHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        }
        SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case Constant.OFFICIAL_DISABLED:
                builder.setTables(Constant.TABLE_NAME);
                builder.setProjectionMap(officialDisabledInfo);
                // For official_disabled/3, path segment 1 is "3", so the builder adds the
                // restriction id=3.
                builder.appendWhere("id=" + uri.getPathSegments().get(Constant.INDEX_PC_NAME));
                Logger.debug(TAG, "Match Item S!");
                break;
            case Constant.OFFICIAL_DISABLEDS:
                builder.setTables(Constant.TABLE_NAME);
                builder.setProjectionMap(officialDisabledInfo);
                Logger.debug(TAG, "Match Item!");
                break;
            // Unmatched URIs throw IllegalArgumentException instead of returning null as the
            // switch check does.
            default:
                Logger.error(TAG, "Query Error !");
                throw new IllegalArgumentException("Error Uri: " + uri);
        }

        Cursor cursor = builder.query(
                database, projection, selection, selectionArgs, null, null, sortOrder);
        // Observers registered on the cursor are told of changes to uri through the resolver
        // cached in onCreate.
        cursor.setNotificationUri(mContentResolver, uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case Constant.OFFICIAL_DISABLED:
                return Constant.TYPE_ITME;
            case Constant.OFFICIAL_DISABLEDS:
                return Constant.TYPE_DIR;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update below return 0.
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (null == context) {
            // Without a context the provider reports that it failed to start.
            return false;
        }
        if (null == mContentResolver) {
            mContentResolver = context.getContentResolver();
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // This is the package of the app making the call; it can be empty or null, which the next
        // check rejects.
        String callingPackage = getCallingPackage();
        Logger.info(TAG, "method:" + method + ", arg : " + arg + ", callingPackage : " + callingPackage);
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callingPackage)) {
            Logger.error(TAG, "method is null");
            return null;
        }
        // Only callers whose package name starts with "com.brirevan." get an answer. For example,
        // com.brirevan.setting passes.
        if (!callingPackage.startsWith(Constant.INTERNAL_SOFTWARE)) {
            Logger.error(TAG, "callingPackage is not valid");
            return null;
        }
        final Bundle result = new Bundle();
        // Answers are constants and are not read from the database: isDisabled and
        // isSecondDisabled give false, and isAddLocation gives true, each under its own key. Any
        // other method name gets null rather than an empty Bundle.
        switch (method) {
            case Constant.METHOD_IS_DISABLED: {
                result.putBoolean(Constant.KEY_IS_DISABLED, false);
                break;
            }
            case Constant.METHOD_IS_ADD_LOCATION: {
                result.putBoolean(Constant.KEY_IS_ADD_LOCATION, true);
                break;
            }
            case Constant.METHOD_IS_SECOND_DISABLED: {
                result.putBoolean(Constant.KEY_IS_SECOND_DISABLED, false);
                break;
            }
            default: {
                return null;
            }
        }
        return result;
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

        String AUTHORITY = "com.brirevan.i3launcher.official.disabled";

        /**
         * The trailing dot in this prefix means a package such as com.brirevanx fails the check in
         * call().
         */
        String INTERNAL_SOFTWARE = "com.brirevan.";

        String DATABASE_NAME = "i3launcher.db";

        String TABLE_NAME = "official_disabled";

        String METHOD_IS_DISABLED = "isDisabled";

        String KEY_IS_DISABLED = "IS_DISABLED";

        String METHOD_IS_ADD_LOCATION = "isAddLocation";

        String KEY_IS_ADD_LOCATION = "IS_ADD_LOCATION";

        String METHOD_IS_SECOND_DISABLED = "isSecondDisabled";

        String KEY_IS_SECOND_DISABLED = "IS_SECOND_DISABLED";

        int OFFICIAL_DISABLED = 0;

        int OFFICIAL_DISABLEDS = 1;

        /**
         * Position of the numeric row id among the path segments, after the table name at index 0.
         */
        int INDEX_PC_NAME = 1;

        String LIST_APP = "app";

        String LIST_TIME = "time";

        /**
         * These are the same MIME strings as in AbnormalDisabledProvider, so the type alone does
         * not tell the two tables apart.
         */
        String TYPE_DIR = "vnd.android.cursor.dir/vnd.xtc.i3launcher";

        String TYPE_ITME = "vnd.android.cursor.item/vnd.xtc.i3launcher";


    }

}
