/*
 * Handles install and removal of the theme package and an OS type reset broadcast, sending each to
 * ThemeServer or DialServer. Nothing is received until registerActions is called with a context.
 * It registers this one receiver under two filters. The package actions need a "package" data
 * scheme, while the OS type action carries no data and would not match a filter that has a scheme.
 */
package com.brirevan.themelib.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.DialServer;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ThemeServer;

/**
 * Receiver应用安装卸载广播，同时兼容系统类型OS_Type的重置事件
 */

public class AppChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "AppChangeReceiver";
    private static final String OS_TYPE_CHANGED_ACTION = "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED";
    public static final String THEME_PACKAGE_NAME = "com.brirevan.theme";

    public void registerActions(Context context){
        IntentFilter intentFilter = new IntentFilter();
        IntentFilter osTypeFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        osTypeFilter.addAction(OS_TYPE_CHANGED_ACTION);
        // Only the package filter gets the scheme, since package broadcasts carry their package
        // name as a package: URI.
        intentFilter.addDataScheme("package");

        context.registerReceiver(this, intentFilter);
        context.registerReceiver(this, osTypeFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                onThemeUninstalled(context, intent);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                onThemeInstalled(context, intent);
                break;
            // An OS type change resets only the personal theme, not all themes as an uninstall
            // does.
            case OS_TYPE_CHANGED_ACTION:
                ThemeServer.getInstance(context).resetPersonalTheme();
                break;
        }

    }

    public void onThemeUninstalled (Context context, Intent intent) {
        Uri uri = intent.getData();
        // The name is the scheme-specific part of the URI, so package:com.brirevan.theme gives
        // com.brirevan.theme. A missing URI gives null, which fails the equals check below.
        String packageName = uri != null ? uri.getSchemeSpecificPart() : null;
        // Resets only when the removed package is the theme package and the package manager no
        // longer reports it as installed.
        if (THEME_PACKAGE_NAME.equals(packageName) && !PackageUtils.isPackageInstalled(context, THEME_PACKAGE_NAME)) {
            Logger.info(TAG, "个性主题被卸载");
            ThemeServer.getInstance(context).resetThemes();
        }
    }

    public void onThemeInstalled (Context context, Intent intent) {
        Uri uri = intent.getData();
        String packageName = uri != null ? uri.getSchemeSpecificPart() : null;
        // This mirrors the uninstall check: it acts only if the package is now reported as
        // installed.
        if (THEME_PACKAGE_NAME.equals(packageName) && PackageUtils.isPackageInstalled(context,THEME_PACKAGE_NAME)) {
            Logger.info(TAG, "个性主题被安装");
            DialServer.getInstance(context).onPersonalThemeInstalled();
        }
    }

}
