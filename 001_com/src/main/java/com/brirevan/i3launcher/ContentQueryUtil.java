/*
 * Reads one value from a content URI. Both helpers query with no projection, selection or sort
 * order, take column 0 of the first row, and close the cursor through try-with-resources.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ContentQueryUtil {
    public static int queryInt(Context context, Uri uri) {
        try (Cursor cursor = query(context, uri)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        }
        // Reached when the resolver returns no cursor or the cursor has no rows; queryString
        // returns null in the same case.
        return -1;
    }

    public static String queryString(Context context, Uri uri) {
        try (Cursor cursor = query(context, uri)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            }
        }
        return null;
    }

    private static Cursor query(Context context, Uri uri) {
        return context.getContentResolver().query(uri, null, null, null, null);
    }
}
