/*
 * Answers a single call method, getPresetIconStr, for the calling app. call rejects an empty
 * method name or calling package, then findPresetApp reads a JSON list of strings from a fixed
 * config file. It returns the first entry that contains the caller's package name, and call puts
 * that entry in a Bundle under GET_PRESET_ICON_STR. insert, delete, update, query and getType do
 * nothing and return null or 0.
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

import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PresetIconUtilities;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

public class PresetIconAccountProvider extends ContentProvider {
    private static final String TAG = "PresetIconAccountProvider";
    private ContentResolver resolver;

    interface CallConstants {
        String METHOD_GET_PRESET_ICON_STR = "getPresetIconStr";
        String KEY_PRESET_ICON_STR = "GET_PRESET_ICON_STR";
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
        // The app being looked up is always the real caller; arg is only logged.
        String callingPackage = getCallingPackage();
        Logger.info(TAG, "method:" + method + ", arg : " + param + ", callingPackage : " + callingPackage);

        // An empty method or calling package gives null rather than an empty Bundle.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callingPackage)) {
            Logger.error(TAG, "method is null");
            return null;
        }

        Bundle bundle = new Bundle();
        if (CallConstants.METHOD_GET_PRESET_ICON_STR.equals(method)) {
            //get the preset icon
            String presetApp = findPresetApp(callingPackage);
            // The value may be null when nothing matches, yet the key is still put in the Bundle.
            bundle.putString(CallConstants.KEY_PRESET_ICON_STR, presetApp);
            return bundle;
        }
        // Any other method name also returns null.
        return null;
    }


    private String findPresetApp(String callingPackage) {
        String format = PresetIconUtilities.readConfigFile("/data/etc/appchannel/preApp");
        // The file is read and parsed again on every call; a null or empty list returns null
        // before the loop.
        List<String> presetList = (List<String>) JSONUtil.toCollection(format, List.class, String.class);
        if (CollectionUtils3.isEmpty(presetList)) {
            return null;
        }
        for (String app : presetList) {
            // Matching uses contains, not equality, so entry "com.example.app.pro" matches caller
            // "com.example.app". The first match in file order wins, and null entries are skipped.
            if (app != null && app.contains(callingPackage)) {
                return app;
            }
        }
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
