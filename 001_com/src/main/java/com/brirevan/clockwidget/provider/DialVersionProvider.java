/*
 * Answers content queries about whether the current dial supports outside clicks, and the answer
 * is fixed. onCreate registers one path on the authority. query runs each URI through the matcher;
 * for that path it returns the one-row cursor from buildResultCursor, and for any other URI it
 * returns null. Insert, update and delete change nothing and report nothing changed, and getType
 * returns null.
 */
package com.brirevan.clockwidget.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class DialVersionProvider extends ContentProvider {

  public static final String TAG = "DialVersionProvider";

  public static final int MATCH_SUPPORT_OUT_CLICK = 1;

  public static final String AUTHORITY = "com.brirevan.dialversion";

  //获取当前表盘是否支持外部点击的路径
  public static final String PATH_SUPPORT_OUT_CLICK = "support_out_click";

  UriMatcher uriMatcher;

  public static final String[] PROJECTION = new String[] {"support_out_click"};

  @Override
  public boolean onCreate() {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(AUTHORITY, PATH_SUPPORT_OUT_CLICK, MATCH_SUPPORT_OUT_CLICK);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // The caller's projection, selection and sort order are not read, so a matching URI always
    // gets the PROJECTION column.
    switch (uriMatcher.match(uri)) {
    case MATCH_SUPPORT_OUT_CLICK:
      return buildResultCursor();

    default:
      break;
    }
    return null;
  }

  // 构造返回结果
  public Cursor buildResultCursor() {
    // One column, support_out_click, holding the string "1" in a single row; a caller that reads
    // it with getInt gets 1.
    MatrixCursor matrixCursor = new MatrixCursor(PROJECTION);
    matrixCursor.addRow(new Object[] {"1"});
    return matrixCursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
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
}
