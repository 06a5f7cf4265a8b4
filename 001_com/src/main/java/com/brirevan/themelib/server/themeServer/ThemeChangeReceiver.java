/*
 * Broadcast entry point for theme changes. It hands every received intent, unfiltered, to
 * ThemeChangeDispatcher.dispatchThemeChange together with the context.
 */
package com.brirevan.themelib.server.themeServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.ThemeChangeDispatcher;

/**
 * ThemeServer监听包含表盘的主题改变广播
 */

public class ThemeChangeReceiver  extends BroadcastReceiver{

    public static final String THEME_PACKAGE_NAME = "com.brirevan.theme";

    @Override
    public void onReceive(Context context, Intent data) {
        ThemeChangeDispatcher.dispatchThemeChange(context, data);
    }

}
