/*
 * Declares the ways an app can be launched: from a looked-up database record, with or without
 * activity options, or directly from an intent, package and class name.
 */
package com.brirevan.i3launcher;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

import com.brirevan.more.data.dao.DbApp;

public interface ActivityLauncher {


    void launchApp(Context cxt, Intent intent, String packageName , DbApp dbapp, String tag);

    void launchWithOptions(Context cxt, Intent intent, ActivityOptions options, String packageName , DbApp dbapp, String tag);

    void launchIntent(Context cxt, Intent intent, String packageName, String className);

    void launchPackage(Context cxt, Intent intent, String packageName, String className, String tag);

}
