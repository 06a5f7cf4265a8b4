/*
 * Exposes the launcher database's gdpr_switch table to other apps through a content provider under
 * the com.brirevan.gdprdata authority. onCreate caches the context and content resolver and
 * creates the LauncherDatabase singleton, and query and update fetch its DatabaseHelper on each
 * call. Only query and update do work: insert and delete throw, and getType returns null. Update
 * is accepted only on the update path, and a change that touches rows notifies observers of the
 * authority root.
 */
package com.brirevan.gdprmanager;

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
import com.brirevan.i3launcher.Logger;

/**
 * 提供 gdpr_switch 表的查询与修改接口
 */
public class GdprDataProvider extends ContentProvider {

    private  static final String TAG = "GdprDataProvider";

    public static final String AUTHORITY = "com.brirevan.gdprdata";

    private Context context;
    private DatabaseHelper databaseHelper;
    private ContentResolver contentResolver;

    private static final int QUERY_CODE = 1; //查询
    private static final int UPDATE_CODE = 2; //修改
    private static final String QUERY_PATH = "query";  //匹配路径
    private static final String UPDATE_PATH = "update";
    private static final String GDPR_ID_KEY = "gdprId";

    private static final String DATABASE_NAME = "i3launcher.db";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static{
        // Query does not consult this matcher, so only update and getType use these codes.
        URI_MATCHER.addURI(AUTHORITY, QUERY_PATH, QUERY_CODE);
        URI_MATCHER.addURI(AUTHORITY, UPDATE_PATH, UPDATE_CODE);
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        if (context == null){
            Logger.error(TAG,"context is null !");
            return false;
        }
        contentResolver = context.getContentResolver();
        // Creating the singleton here lets the later getInstance calls in query and update return
        // its database helper.
        LauncherDatabase.getInstance(context.getApplicationContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Logger.info(TAG, "当前的uri" + uri + "：" + URI_MATCHER.match(uri));
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        try{
            // Fetched on every call. If onCreate returned false, context is null and this line
            // throws, which the catch turns into a result of 0.
            databaseHelper = LauncherDatabase.getInstance(context.getApplicationContext()).getDatabase();
            if (databaseHelper != null && contentResolver != null) {
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                switch (URI_MATCHER.match(uri)) {
                    case UPDATE_CODE:
                        result = db.update("gdpr_switch", values, selection, selectionArgs);
                        if (result > 0) {
                            // Skipped when no row matched, so observers hear only of real changes;
                            // the root authority URI is notified, not the request URI.
                            contentResolver.notifyChange(Uri.parse("content://" + AUTHORITY), null);
                        }
                        break;
                    default:
                        // Thrown inside the try, so the catch below logs it and the caller just
                        // gets 0.
                        throw new IllegalArgumentException("Error Uri: " + uri);
                }
            }
        } catch (Exception e){
            Logger.error(TAG, e.toString());
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        databaseHelper = LauncherDatabase.getInstance(context.getApplicationContext()).getDatabase();
        if (databaseHelper != null && contentResolver != null) {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            SQLiteQueryBuilder sqlQuery = new SQLiteQueryBuilder();
            sqlQuery.setTables("gdpr_switch");
            // Any URI reaches this table, and an empty or null sortOrder falls back to ascending
            // id.
            cursor = sqlQuery.query(db, projection, selection,
                    selectionArgs, null, null, TextUtils.isEmpty(sortOrder) ? "id asc"
                            : sortOrder, null);
            // Ties the cursor to the request URI. When the helper or resolver is missing, the
            // method returns null instead.
            cursor.setNotificationUri(contentResolver, uri);
        }else {
            Logger.error(TAG, "databaseHelper or contentResolver is null");
        }
        return cursor;
    }

}
