/*
 * Maps the AppLauncher interface onto the DefaultActivityLauncher singleton, passing every
 * argument through unchanged. The singleton is fetched, and created on first use, with the
 * caller's context.
 */
package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import com.brirevan.more.data.dao.DbApp;

public class LauncherDelegate implements AppLauncher {
    @Override
    public void launchWithTag(Context cxt, Intent intent, String packageName, String className, String tag) {
        // Tagged launches take the lookup path, which picks the filtered launch or the direct
        // intent depending on whether a record is found.
        DefaultActivityLauncher.getInstance(cxt).launchPackage(cxt, intent, packageName, className, tag);
    }

    @Override
    public void launchFromDb(Context cxt, Intent intent, String packageName, DbApp dbapp, String tag) {
        // Same as launchWithOptions with no activity options.
        launchWithOptions(cxt, intent, null, packageName, dbapp, tag);
    }

    @Override
    public void launchWithOptions(Context cxt, Intent intent, ActivityOptions options, String packageName, DbApp dbapp, String tag) {
        DefaultActivityLauncher.getInstance(cxt).launchWithOptions(cxt, intent, options, packageName, dbapp, tag);
    }

    @Override
    public void launchActivity(Context cxt, Intent intent, String packageName, String className) {
        DefaultActivityLauncher.getInstance(cxt).launchIntent(cxt, intent, packageName, className);
    }
}
