/*
 * Exposes the dial white list as a read-only content provider: a query on the one registered path
 * is answered with a cursor from ModeContactManager, while insert, delete and update do nothing
 * and report null or zero. Projection, selection, arguments and sort order are ignored, so callers
 * receive the manager's cursor unfiltered.
 */
package com.brirevan.initservice.other.mode.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;

/**
 * 黑白名单CPResolver
 *
 */

public class ModeDialWhiteProvider extends ContentProvider {

    private static final String TAG = "ClassModeDialWhiteProvider";

    /**
     * 授权信息
     */
    public static final String AUTHORITY = "com.brirevan.contact.provider.classmode";

    /**
     * 列表表名
     */
    public static final String TABLE_LIST = "classModeDialWhiteTable";

    /**
     * 表名路径匹配码
     */
    public static final int TABLE_DIR = 1;

    /**
     * 表字段类型 格式：vnd.android.cursor.dir/vnd+authorities.name_of_table
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.xtc.contact.provider.table";

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(AUTHORITY, TABLE_LIST, TABLE_DIR);
    }

    @Override
    public boolean onCreate() {
        // Returning false when there is no context reports that the provider failed to start.
        if (getContext() == null) {
            Logger.warning(TAG, "ClassModeDialWhiteProvider provider context is null !");
            return false;
        }
        Logger.info(TAG, "ClassModeDialWhiteProvider onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case TABLE_DIR:
                return ModeContactManager.getInstance(getContext()).getNumberCursor();

            default:
                // Unknown URIs throw instead of returning null, so a wrong path reaches the caller
                // as an exception.
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case TABLE_DIR:
                return CONTENT_TYPE;
        }
        // getType follows the same rule: only the table path yields CONTENT_TYPE.
        throw new IllegalArgumentException("Error Uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * 删除数据
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 更新数据
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
