/*
 * Launch filter that opens web apps in the launcher's WebViewActivity, passing the app's URL and
 * package name as extras. It returns true only when it started that activity, so a non-web app, or
 * one whose activity does not resolve, lets the launch proceed.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brirevan.more.data.dao.DbApp;

public class WebAppFilter implements LaunchFilter<DbApp>{

    private static final int WEB_APP_TYPE = 1; // web app type
    private static final String LAUNCHER_PACKAGE = "com.brirevan.i3launcher";
    private static final String WEB_VIEW_ACTIVITY = "com.brirevan.web.client.activity.WebViewActivity";
    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_PACKAGE_NAME = "packageName";
    private static final String TAG = LaunchTags.buildTag("WebAppFilter");

    /**
     * 网页应用且已经执行启动时返回 true.
     */
    @Override
    public boolean accept(Context context, String apptype, DbApp dbApp) {
        // A value of 1 marks a web app; any other value skips this filter.
        if (dbApp.getIsWebApp() == WEB_APP_TYPE) {
            Logger.debug(TAG, "start web app");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(LAUNCHER_PACKAGE, WEB_VIEW_ACTIVITY));
            intent.putExtra(EXTRA_URL, dbApp.getUrl());
            intent.putExtra(EXTRA_PACKAGE_NAME, dbApp.getPackageName());
            // Resolving first avoids an ActivityNotFoundException when WebViewActivity is absent;
            // that case is logged and the filter falls through to false.
            if (null != context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                context.startActivity(intent);
                return true;
            }
            Logger.debug(TAG, "Activity not found");
        }
        return false;
    }
}
