/*
 * Exposes the self-start whitelist through four call methods. call first picks the target package:
 * the caller's own package, or arg when arg is non-empty. METHOD_SELF_START passes that package
 * and an enable flag to ForbidListener.setWhitePackageNameNew. METHOD_GET_LIST returns the
 * whitelist map from AppPermissionManager as JSON. METHOD_GET_PACKAGE and
 * METHOD_GET_PACKAGE_SELF_START report whether the package is whitelisted, and the first of these
 * checks only when feature switch 3316 is on.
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

import com.brirevan.i3launcher.AppPermissionManager;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.utils.encode.JSONUtil;

public class SelfStartProvider extends ContentProvider {

    private static final String TAG = "SelfStartProvider";
    private ContentResolver resolver;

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

    interface CallConstants {
        String SELF_START_METHOD = "METHOD_SELF_START";
        String SELF_START_STR_KEY = "SELF_START_STR";
        String ENABLE_EXTRA = "EXTRA_ENABLE";

        String GET_LIST_METHOD = "METHOD_GET_LIST";
        String SELF_START_LIST_EXTRA = "EXTRA_SELF_START_LIST";

        String GET_PACKAGE_METHOD = "METHOD_GET_PACKAGE";
        String SELF_START_PACKAGE_EXTRA = "EXTRA_SELF_START_PACKAGE";

        String GET_PACKAGE_SELF_START_METHOD = "METHOD_GET_PACKAGE_SELF_START";
        String SELF_START_EXTRA = "EXTRA_SELF_START";
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String param = arg;
        String callingPackage = getCallingPackage();
        // A non-empty arg replaces getCallingPackage, and every branch below then acts on that
        // named package.
        if (!TextUtils.isEmpty(param)) {
            callingPackage = param;
        }

        Logger.info(TAG, "method:" + method + ", arg : " + param + ", callingPackage : " + callingPackage);
        // This check runs after the swap, so an unknown caller that passes a non-empty arg still
        // gets through.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callingPackage)) {
            Logger.error(TAG, "method is null");
            return null;
        }

        Context context = getContext();
        // With no Context, null is returned before any method is handled.
        if (context == null) {
            Logger.error(TAG, "Context is null");
            return null;
        }

        Bundle bundle = new Bundle();
        if (CallConstants.SELF_START_METHOD.equals(method)) {
            // With no extras, enable stays true; with extras but no EXTRA_ENABLE key, getBoolean's
            // default gives false.
            boolean enable = true;
            if (extras != null) {
                enable = extras.getBoolean(CallConstants.ENABLE_EXTRA);
            }
            ForbidListener.setWhitePackageNameNew(getContext(),callingPackage, enable);
            // "SUCCESS" is put in the Bundle whatever setWhitePackageNameNew did; no result from
            // it is checked here.
            bundle.putString(CallConstants.SELF_START_STR_KEY, "SUCCESS");
            Logger.debug(TAG, "setWhitePackageName: " + callingPackage);
        } else if (CallConstants.GET_LIST_METHOD.equals(method)) {
            // The whole map goes out as one JSON string, and neither arg nor the caller affects
            // it.
            bundle.putString(CallConstants.SELF_START_LIST_EXTRA,
                    JSONUtil.toJSON(AppPermissionManager.getInstance(getContext()).getWhiteListMap()));
        } else if (CallConstants.GET_PACKAGE_METHOD.equals(method)) {
            // With switch 3316 off, or unset (default false), every package reads as allowed.
            if (!FeatureSwitch2.isEnabled(getContext(), 3316, false)) {
                //功能未开启时一律返回true
                bundle.putBoolean(CallConstants.SELF_START_PACKAGE_EXTRA, true);
            } else {
                boolean selfStartPackage = AppPermissionManager.getInstance(getContext()).isWhiteListed(getContext(),
                        callingPackage);
                bundle.putBoolean(CallConstants.SELF_START_PACKAGE_EXTRA, selfStartPackage);
            }
        } else if (CallConstants.GET_PACKAGE_SELF_START_METHOD.equals(method)) {
            // Unlike METHOD_GET_PACKAGE, this skips the feature switch and always asks
            // AppPermissionManager.
            boolean selfStartPackage = AppPermissionManager.getInstance(getContext()).isWhiteListed(getContext(), callingPackage);
            bundle.putBoolean(CallConstants.SELF_START_EXTRA, selfStartPackage);
        } else {
            // An unknown method returns null rather than an empty Bundle.
            return null;
        }

        return bundle;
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
