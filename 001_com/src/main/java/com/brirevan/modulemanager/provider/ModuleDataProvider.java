/*
 * A ContentProvider that gives read-only access to module switches by id. onCreate initialises
 * ModuleSwitchConfig with the provider context before any query can run. query reads a module id
 * from the selection text or its single argument, looks it up through
 * ModuleSwitchConfig.getDefault(), and wraps the result in a ModuleSwitchCursor. The query URI is
 * not matched against uriMatcher; only getType consults the matcher, and only to log the result.
 * Insert, update and delete all throw.
 */
package com.brirevan.modulemanager.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.i3launcher.ModuleSwitchCursor;

import java.util.Arrays;
import java.util.Objects;

/**
 * 提供“模块开关”的读取功能
 *
 */
public class ModuleDataProvider extends ContentProvider {

    private static final String             TAG             = "ModuleDataProvider";
    
    public static final String              AUTHORITY       = "com.brirevan.moduledata";

    /**
     * 模块开关查询
     */
    private static final String             QUERY_PATH      = "query";
    
    public static final int                 QUERY_CODE      = 1;

    /**
     * UriMatcher treats '#' as one numeric path segment, so moduledata/prop1/5 matches this
     * pattern but moduledata/prop1/abc does not.
     */
    public static final String              PROP1_PATH      = "moduledata/prop1/#";

    private static final int                PROP1_CODE      = 1;

    public static final String              PROP2_PATH      = "moduledata/prop2/#";

    private static final int                PROP2_CODE      = 2;

    /**
     * A URI that no registered pattern fits makes match() return NO_MATCH, which is -1.
     */
    private static final UriMatcher         uriMatcher      = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        //url
        uriMatcher.addURI(AUTHORITY, QUERY_PATH, QUERY_CODE);// query
        uriMatcher.addURI(AUTHORITY, PROP1_PATH, PROP1_CODE);
        uriMatcher.addURI(AUTHORITY, PROP2_PATH, PROP2_CODE);
    }

    private Context context;

    @Override
    public boolean onCreate() {
        context = getContext();
        // Returning false tells Android that provider creation failed.
        if (context == null) {
            Logger.debug(TAG, "onCreate:context=null");
            return false;
        } else {
            ModuleSwitchConfig.getInstance(context);
            return true;
        }
    }

    @Override
    public String getType(Uri uri) {
        Logger.info(TAG, "当前的uri" + uri + "：" + uriMatcher.match(uri));
        // Returns the four-letter text "null", not a null reference, for every URI.
        return "null";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getQueryCursor(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * 模块开关查询 Cursor
     */
    private Cursor getQueryCursor(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // TextUtils.isEmpty also covers a null selection, so both null and "" give a null cursor.
        if (TextUtils.isEmpty(selection)) {
            Logger.error(TAG, "query: selection is empty");
            return null;
        }
        // This guard keeps substring(7) below from throwing. A selection of exactly 7 characters
        // passes it but leaves an empty id, which fails parsing and also yields null.
        if (selection.length() < 7) {
            Logger.error(TAG, "query: selection is too short, selection=" + selection);
            return null;
        }
        DbModuleSwitch cursor = null;
        int queryModuleID = 0;
        // the module id follows a fixed 7-character prefix, or is passed as the single selection argument
        String selectValue = selection.substring(7);
        // Argument mode applies only when the text after the first 7 characters is exactly "?" and
        // exactly one argument is given. Example: "module=?" with {"12"} gives 12, and "module=12"
        // gives 12 directly. The first 7 characters are never checked, so "abcdefg5" gives 5.
        boolean hasSelectionArgs = !Objects.equals(selectValue, "?") || selectionArgs == null || selectionArgs.length != 1 ? false : true;
        try {
            if (hasSelectionArgs) {
                // A non-numeric argument such as "x" throws NumberFormatException. That exception
                // is caught below and leaves the cursor null.
                queryModuleID = Integer.parseInt(selectionArgs[0]);
            } else {
                queryModuleID = Integer.parseInt(selectValue);
            }
            // A null result from the lookup leaves cursor null, which produces a null Cursor
            // below.
            cursor = ModuleSwitchConfig.getDefault().getModuleSwitch(queryModuleID);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "query:projection=" + Arrays.toString(projection)
                    + ",selection=" + selection
                    + ",selectionArgs=" + Arrays.toString(selectionArgs)
                    + ",sortOrder=" + sortOrder, e);
        }
        // Clients get null for every failure path and a cursor over the single DbModuleSwitch
        // otherwise.
        return cursor == null ? null : new ModuleSwitchCursor(cursor);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // All three write operations throw, and the exception goes back to the calling client.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 返回基础 uri
     */
    public static Uri getBaseUri() {
        // Yields "content://com.brirevan.moduledata/query", built from QUERY_PATH.
        return Uri.parse("content://" + AUTHORITY + "/" + QUERY_PATH);
    }
}
