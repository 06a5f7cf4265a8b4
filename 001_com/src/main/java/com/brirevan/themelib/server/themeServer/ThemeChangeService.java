/*
 * IntentService version of the theme change entry point. It hands each queued intent to
 * ThemeChangeDispatcher.dispatchThemeChange on the service's worker thread, one at a time.
 */
package com.brirevan.themelib.server.themeServer;

import android.app.IntentService;
import android.content.Intent;

import com.brirevan.i3launcher.ThemeChangeDispatcher;

/**
 * 监听主题改变所要调用的Service, 既IntentServic
 */

public class ThemeChangeService extends IntentService{

    public ThemeChangeService() {
        // The name labels the worker thread.
        super("ThemeServerService");
    }

    @Override
    protected void onHandleIntent(Intent data) {
        ThemeChangeDispatcher.dispatchThemeChange(this, data);
    }

}
