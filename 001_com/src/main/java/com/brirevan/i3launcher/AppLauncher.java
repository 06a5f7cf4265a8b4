package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import com.brirevan.more.data.dao.DbApp;

/**
 * App launch service registered in SingletonRegistry (LaunchAppComponent -> LauncherDelegate).
 */
public interface AppLauncher extends Registrable {

    void launchWithTag(Context cxt, Intent intent, String packageName, String className, String tag);

    void launchFromDb(Context cxt, Intent intent, String packageName, DbApp dbapp, String tag);

    void launchWithOptions(Context cxt, Intent intent, ActivityOptions options, String packageName, DbApp dbapp, String tag);

    void launchActivity(Context cxt, Intent intent, String packageName, String className);
}
