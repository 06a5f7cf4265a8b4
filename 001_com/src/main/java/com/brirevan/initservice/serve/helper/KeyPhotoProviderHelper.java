/*
 * Asks a key-photo content provider whether one-key photo is turned on. queryKeyPhotoEnable first
 * checks that some content provider answers the provider action. It then queries the enable URI
 * for one column, whose string value is JSON-decoded into a Boolean. If the provider is missing,
 * the cursor is null or empty, or the column is absent, the result stays false.
 */
package com.brirevan.initservice.serve.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.List;

/**
 * Key Photo SDK  ContentProvider 服务帮助类
 *
 */
public class KeyPhotoProviderHelper {
    private static final String TAG = "KeyPhotoProviderHelper";

    /*对外的标识，表示手表是一键拍照设备*/
    private static final String AUTHORITY = "com.brirevan.camera.provider.keyPhoto";
    private static final String KEY_PHOTO_ENABLE = "key_photo_enable";
    //查询一键拍照开关
    private static final String QUERY_KEY_PHOTO_SWITCH = "query_key_photo_switch";
    private static final int QUERY_KEY_PHOTO_SWITCH_CODE = 0x01;
    //查询一键拍照是否打开
    private static final String QUERY_KEY_PHOTO_ENABLE = "query_key_photo_enable";
    private static final int QUERY_KEY_PHOTO_ENABLE_CODE = 0x02;

    /*对外的标识，表示手表支持一键拍照*/
    private static final String ACTION_PROVIDER = "com.brirevan.keyPhoto.provider";

    private static final Uri KEY_SWITCH_TAG_URI = Uri.parse(ContentResolver.SCHEME_CONTENT
            + "://" + AUTHORITY + File.separator + QUERY_KEY_PHOTO_SWITCH + File.separator+"#"+ QUERY_KEY_PHOTO_SWITCH_CODE);
    private static final Uri KEY_ENABLE_TAG_URI = Uri.parse(ContentResolver.SCHEME_CONTENT
            + "://" + AUTHORITY + File.separator + QUERY_KEY_PHOTO_ENABLE + File.separator+"#"+ QUERY_KEY_PHOTO_ENABLE_CODE);

    /**
     * 判断是否支持一键拍照
     */
    private static boolean isCompatibility(Context context) {
        // The device counts as compatible when at least one content provider resolves this action
        // intent.
        final Intent intent = new Intent(ACTION_PROVIDER);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentContentProviders(intent, PackageManager.GET_META_DATA);
        return !resolveInfos.isEmpty();
    }

    public static boolean queryKeyPhotoEnable(Context context) {
        if (!isCompatibility(context)) {
            Logger.debug(TAG, "key photo is not isCompatibility!");
            return false;
        }

        boolean isKeyPhotoEnable = false;
        // The projection asks only for the enable column, and the provider may return a null
        // cursor.
        Cursor cursor = context.getContentResolver().query(KEY_ENABLE_TAG_URI, new String[]{QUERY_KEY_PHOTO_ENABLE}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int switchIndex = cursor.getColumnIndex(QUERY_KEY_PHOTO_ENABLE);
            if (switchIndex != -1) {
                String enableJson = cursor.getString(switchIndex);
                // The column holds a JSON value such as "true", decoded into the result.
                isKeyPhotoEnable = JSONUtil.fromJSON(enableJson, Boolean.class);
            }
            Logger.debug(TAG, "query keyPhotoEnable:" + isKeyPhotoEnable);
            // The cursor is closed on both branches, including a non-null cursor with no rows.
            cursor.close();
        } else {
            Logger.debug(TAG, "query cursor is null!");
            if (cursor != null) {
                cursor.close();
            }
        }
        return isKeyPhotoEnable;
    }

}
