package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class WatermarkProviderUtil {
    private static final String TAG = "WatermarkProviderUtil";

    /**
     * A value of 0 in the first column means shown and any other value means hidden.
     */
    public static boolean isWatermarkShow(Context context) {
        Uri uri = queryWatermarkVisibleUri();
        Logger.debug(TAG, "isWatermarkShow uri:" + uri);
        boolean functionSwitch = true;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // The cursor is closed on both the data and the empty paths, so no branch leaks it.
        if (null != cursor && cursor.moveToFirst()) {
            functionSwitch = cursor.getInt(0) == 0 ? true : false;
            Logger.debug(TAG, "functionSwitch:" + functionSwitch);
            cursor.close();
        } else if (null != cursor) {
            cursor.close();
        }
        return functionSwitch;
    }

    /**
     * STATUS_OPEN (1), the value updateFunctionSwitch(true) writes, or no answer means on.
     */
    public static boolean queryFunctionSwitch(Context context) {
        Uri uri = queryWatermarkSwitchUri();
        Logger.debug(TAG, "queryFunctionSwitch uri:" + uri);
        boolean functionSwitch = true;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            functionSwitch = cursor.getInt(0) == WatermarkConstants.WatermarkStatus.STATUS_OPEN ? true : false;
            Logger.debug(TAG, "functionSwitch:" + functionSwitch);
            cursor.close();
        } else if (null != cursor) {
            cursor.close();
        }
        return functionSwitch;
    }

    /**
     * Stores the boolean under the watermark_switch key. The method returns true only when the
     * provider reports at least one updated row.
     */
    public static boolean updateFunctionSwitch(Context context, boolean isOn) {
        boolean updateResult;
        Uri uri = updateWatermarkSwitchUri();
        Logger.debug(TAG, "updateFunctionSwitch:" + isOn + " uri:" + uri);
        ContentValues contentValues = new ContentValues();
        contentValues.put("watermark_switch", isOn);
        int updateCount = context.getContentResolver().update(uri, contentValues, null, null);
        if (updateCount > 0) {
            updateResult = true;
        } else {
            updateResult = false;
        }
        Logger.debug(TAG, "updateResult:" + updateResult);
        return updateResult;
    }

    private static Uri queryWatermarkSwitchUri() {
        String action = "query_watermark_switch";
        return buildUri("com.brirevan.camera.provider.watermark", action);
    }

    private static Uri updateWatermarkSwitchUri() {
        String action = "update_watermark_switch";
        return buildUri("com.brirevan.camera.provider.watermark", action);
    }

    private static Uri queryWatermarkVisibleUri() {
        String action = "query_watermark_visible";
        return buildUri("com.brirevan.camera.provider.watermark", action);
    }

    private static Uri buildUri(String authority, String others) {
        Logger.debug(TAG, "authority:" + authority + " others:" + others);
        String path = authority + File.separator + others;
        return Uri.parse("content://" + path);
    }

    /**
     * Sets the user-comment EXIF tag on the file at path. An IOException from reading or saving is
     * only logged, so the caller gets no failure signal.
     */
    public static void addWatermarkExif(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, "watermark");
            exifInterface.saveAttributes();
        } catch (IOException e) {
            Logger.error(TAG, "addWatermarkExif: error");
        }
    }


}
