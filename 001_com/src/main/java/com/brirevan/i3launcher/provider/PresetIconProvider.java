/*
 * Answers the call method getPresetIcon with two string lists from AppServeImpl. The package-name
 * list from getAppNames goes under GET_PRESET_ICON_PACKAGE_NAME, and the name list from
 * getFavoriteNames goes under GET_PRESET_ICON_NAME. call requires a non-empty method name and
 * calling package, but who calls does not change the answer. The other provider operations do
 * nothing.
 */
package com.brirevan.i3launcher.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;

public class PresetIconProvider extends ContentProvider {
    private static final String TAG = "PresetIconProvider";
    private ContentResolver resolver;

    interface CallConstants {
        String METHOD_GET_PRESET_ICON = "getPresetIcon";
        String KEY_PACKAGE_NAMES = "GET_PRESET_ICON_PACKAGE_NAME";
        String KEY_NAMES = "GET_PRESET_ICON_NAME";
    }

    @Override
    public boolean onCreate() {
        // onCreate returns false when no Context is attached, and fetches the resolver only once.
        Context context = getContext();
        if (context != null) {
            if (resolver == null) {
                resolver = context.getContentResolver();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String param = arg;
        // The calling package is only checked for emptiness and logged; arg is only logged.
        String callingPackage = getCallingPackage();
        Logger.info(TAG, "method:" + method + ", arg : " + param + ", callingPackage : " + callingPackage);

        // An empty method or unknown caller gets null, not an empty Bundle.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callingPackage)) {
            Logger.error(TAG, "method is null");
            return null;
        }

        Bundle bundle = new Bundle();
        if (CallConstants.METHOD_GET_PRESET_ICON.equals(method)) {
            //get the preset icon
            Logger.info(TAG, "launcherPresetIcons:");
            // The two lists come from separate calls on AppServeImpl; nothing here pairs them up
            // or checks that they are the same length.
            ArrayList<String> launcherPresetIcons = AppServeImpl.getInstance(getContext()).getAppNames();
            ArrayList<String> launcherPresetIconNames = AppServeImpl.getInstance(getContext()).getFavoriteNames();
            bundle.putStringArrayList(CallConstants.KEY_PACKAGE_NAMES, launcherPresetIcons);
            bundle.putStringArrayList(CallConstants.KEY_NAMES, launcherPresetIconNames);
            return bundle;
        }

        // Any other method name returns null.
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
