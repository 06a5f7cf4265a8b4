/*
 * Reads single integers from content providers and picks a device-type code from model checks and
 * camera presence.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentUtils {
    public static int queryFirstInt(Context context, Uri uri) {
        // Stays -1 when the cursor is null or empty. Only column 0 of the first row is read, and
        // try-with-resources closes the cursor, skipping the close when it is null.
        int result = -1;
        try (Cursor cursor = queryCursor(context, uri)) {
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        }
        return result;
    }

    private static Cursor queryCursor(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(uri, null, null, null, null);
    }

    public static int getDeviceType(Context context) {
        // Checks run in order and the first match returns: a special device or model IB gives 11,
        // and I12, I18 or I20 give 7. Any other device gives 6 with a camera and 11 without.
        if (DeviceInfo6.isSpecialDevice()) {
            return 11;
        }
        if (DeviceInfo6.isModel("IB")) {
            return 11;
        }
        if (DeviceInfo6.isModel("I12")) {
            return 7;
        }
        if (DeviceInfo6.isModel("I18")) {
            return 7;
        }
        if (DeviceInfo6.isModel("I20")) {
            return 7;
        }
        return CameraSupport.hasCamera(context) ? 6 : 11;
    }
}
