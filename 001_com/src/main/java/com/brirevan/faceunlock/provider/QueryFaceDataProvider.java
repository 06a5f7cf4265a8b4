/*
 * Answers queries about face unlock with a one-row, one-column cursor whose value is 1 or 0, read
 * from FaceUnlockManager on every call, and lets the unlock switch be written through update.
 * onCreate must run first: it fills the UriMatcher that maps each path under AUTHORITY to an
 * integer code, and both query and update branch on that code. The original and v2 switch paths
 * read the same value, but update accepts only the original path.
 */
package com.brirevan.faceunlock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.Logger;

/**
 * 查询人脸数据
 */
public class QueryFaceDataProvider extends ContentProvider {
    /**
     * 权限
     */
    public static final String AUTHORITY = "com.brirevan.faceunlock.queryFaceData";
    /**
     * 查询人脸数据的路径
     */
    private static final String PATH_QUERY_FACE_DATA = "query_face_data";
    /**
     * 查询人脸解锁功能开关的路径
     */
    private static final String PATH_FACE_UNLOCK_SWITCH = "query_face_unlock_switch";
    /**
     * 查询人脸解锁设置是否可见路径
     */
    private static final String PATH_FACE_UNLOCK_VISIBLE = "query_face_unlock_visible";

    /**
     * 查询人脸数据的标识
     */
    private static final int CODE_QUERY_FACE_DATA = 1;
    /**
     * 查询人脸解锁功能开关的标识
     */
    private static final int CODE_FACE_UNLOCK_SWITCH = 2;
    /**
     * 查询人脸解锁设置是否可见的标识
     */
    private static final int CODE_FACE_UNLOCK_VISIBLE = 3;
    /**
     * The v2 code shares the switch branch in query but has no branch in update, so updates sent
     * to it change nothing and return 0.
     */
    private static final int CODE_FACE_UNLOCK_SWITCH_V2 = 4;
    private static final String PATH_FACE_UNLOCK_SWITCH_V2 = "query_face_unlock_switch_v2";

    private static final String TAG = "QueryFaceDataProvider";

    /**
     * Set in onCreate and only read afterwards; query and update expect it to be built already.
     */
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        // With NO_MATCH as the root code, any path not added below matches -1 and falls into the
        // default branch of query or update.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_QUERY_FACE_DATA, CODE_QUERY_FACE_DATA);
        uriMatcher.addURI(AUTHORITY, PATH_FACE_UNLOCK_SWITCH, CODE_FACE_UNLOCK_SWITCH);
        uriMatcher.addURI(AUTHORITY, PATH_FACE_UNLOCK_VISIBLE, CODE_FACE_UNLOCK_VISIBLE);
        uriMatcher.addURI(AUTHORITY, PATH_FACE_UNLOCK_SWITCH_V2, CODE_FACE_UNLOCK_SWITCH_V2);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The cursor stays null unless a branch completes, so a caller gets null for an unknown
        // URI or for any exception raised while reading the state.
        Logger.debug(TAG, "query face data ");
        MatrixCursor cursor = null;
        try {
            int match = uriMatcher.match(uri);
            switch (match) {
                case CODE_QUERY_FACE_DATA:
                    cursor = queryEnrollFaceData();
                    break;
                case CODE_FACE_UNLOCK_SWITCH:
                case CODE_FACE_UNLOCK_SWITCH_V2:
                    cursor = queryFaceUnlockSwitch();
                    break;
                case CODE_FACE_UNLOCK_VISIBLE:
                    cursor = queryFaceUnlockVisible();
                    break;
                default:
                    // Thrown only to reach the catch below, which logs it and leaves the result
                    // null.
                    throw new IllegalArgumentException("Error Uri: " + uri);
            }
        } catch (Exception e) {
            Logger.error(TAG, "query face data " + e.toString());
        }
        return cursor;
    }

    /**
     * Builds a cursor with column "enroll_face_data" and one row: for example, if face data has
     * been enrolled, the cursor holds a single row whose value is 1.
     */
    private MatrixCursor queryEnrollFaceData() {
        String[] columns = new String[] {
                "enroll_face_data"
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        // The row is added to the cursor here, empty; the single add below fills its only column.
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        boolean enrollFaceData = FaceUnlockManager.getInstance(getContext())
                .isEnrollFaceData();
        // The boolean becomes an Integer so callers can read the column as an int: true is 1,
        // false is 0.
        Integer status = enrollFaceData ? 1 : 0;
        Logger.info(TAG, "query: enroll face data: " + status);
        rowBuilder.add(status);
        return cursor;
    }

    /**
     * Same shape as queryEnrollFaceData, with column "face_unlock_switch" and the state of the
     * unlock switch.
     */
    private MatrixCursor queryFaceUnlockSwitch() {
        String[] columns = new String[] {
                "face_unlock_switch"
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        boolean functionSwitch = FaceUnlockManager.getInstance(getContext())
                .queryFaceUnlockSwitch();
        Integer status = functionSwitch ? 1 : 0;
        Logger.info(TAG, "queryFaceUnlockSwitch:  " + status);
        rowBuilder.add(status);
        return cursor;
    }

    /**
     * Same shape again, with column "face_unlock_visible" and whether the face unlock setting is
     * visible.
     */
    private MatrixCursor queryFaceUnlockVisible() {
        String[] columns = new String[] {
                "face_unlock_visible"
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        boolean visible = FaceUnlockManager.getInstance(getContext())
                .isFaceUnlockVisible();
        Integer status = visible ? 1 : 0;
        Logger.info(TAG, "queryFaceUnlockVisible:  " + status);
        rowBuilder.add(status);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // FaceUnlockManager needs a context, so without one no row can change and 0 is reported.
        if (getContext() == null) {
            return 0;
        }
        int updateCode = uriMatcher.match(uri);
        switch (updateCode) {
            case CODE_FACE_UNLOCK_SWITCH:
                // 更新人脸解锁开关
                boolean functionSwitch = values.getAsBoolean("face_unlock_switch");
                // The values must hold a boolean under "face_unlock_switch", because
                // getAsBoolean's result is unboxed into a primitive above. The returned count is 1
                // when the manager accepts the change and 0 otherwise.
                boolean result = FaceUnlockManager.getInstance(getContext())
                        .setFaceUnlockSwitch(functionSwitch);
                Logger.info(TAG, "update: query_face_unlock_switch_code: functionSwitch: " + functionSwitch + ", result: " + result);
                return result ? 1 : 0;
            // Covers the v2 switch path, the data and visibility paths, and unknown URIs.
            default:
                // just support update functionSwitch value
                return 0;
        }
    }

}
