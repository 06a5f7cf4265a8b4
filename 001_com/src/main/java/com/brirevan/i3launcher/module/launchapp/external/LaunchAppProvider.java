/*
 * Lets other processes launch an installed app through ContentProvider.call. The caller passes the
 * launch method name, with a package name and an optional activity in the extras. The provider
 * looks up the matching DbApp through AppServeImpl and passes it to
 * LaunchFilterManager.launchFromIcon. The query, insert, update, delete and getType overrides do
 * nothing and return null or 0.
 */
package com.brirevan.i3launcher.module.launchapp.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.LaunchFilterManager;
import com.brirevan.i3launcher.LaunchTags;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.more.data.dao.DbApp;

import java.util.Objects;

/**
 * 启动指定APP
 */


public class LaunchAppProvider extends ContentProvider {
    private static final String TAG = LaunchTags.buildTag("LaunchAppProvider");
    /**
     * Callers must pass this exact string as the method argument; any other method name skips all
     * handling and gets the base call result.
     */
    private static final String METHOD_LAUNCH_APP = "launchAppMethon";
    /**
     * These are the extras keys read in call; the activity key is optional and only narrows the
     * lookup.
     */
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_TARGET_ACTIVITY = "targetActivity";
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns the base ContentProvider result, which is null, both on a launch and on an empty
     * package name. Only a missing app yields a non-null Bundle, holding "errorResult". arg is
     * passed unchanged to launchFromIcon.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.debug(TAG, "callingPackage = " + getCallingPackage() + " method = " + method);
        if (Objects.equals(method, METHOD_LAUNCH_APP)) {
            String pkgName = extras.getString(KEY_PACKAGE_NAME);
            String targetActivity = extras.getString(KEY_TARGET_ACTIVITY);
            // An empty or absent package name stops the call before any lookup.
            if (TextUtils.isEmpty(pkgName)) {
                Logger.debug(TAG, "external Launch App failed, packageName is null");
                return super.call(method, arg, extras);
            }
            DbApp app = queryApp(pkgName, targetActivity);
            // When no app is found, a not-installed toast is shown in this process and the error
            // is reported back to the caller in the returned Bundle.
            if (app == null) {
                Bundle result = new Bundle();
                result.putString("errorResult", "this application not exist");
                ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.string_app_not_installed));
                return result;
            }
            // After the launch, control falls through to the base call below.
            LaunchFilterManager.getInstance().launchFromIcon(app, arg);
        }
        return super.call(method, arg, extras);
    }

    /**
     * Prefers an exact package-plus-activity match. For example, package "a.b" with an activity
     * that is not stored falls back to getAppByPackage("a.b"). The result is null only if both
     * lookups find nothing.
     */
    private DbApp queryApp(String pkgName, String targetActivity) {
        DbApp app = null;
        if (!TextUtils.isEmpty(targetActivity)) {
            app = AppServeImpl.getInstance(ContextHolder2.getAppContext()).getApp(pkgName, targetActivity);
        }

        if (app == null) {
            app = AppServeImpl.getInstance(ContextHolder2.getAppContext()).getAppByPackage(pkgName);
        }

        return app;
    }
}
