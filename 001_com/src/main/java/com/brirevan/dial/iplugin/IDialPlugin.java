package com.brirevan.dial.iplugin;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

/**
 * Contract of a dial plugin APK (class com.brirevan.dial.<pluginId>.DialPlugin); shared with the
 * plugin APKs, which DialPluginLoader loads parent-first for this package. The host calls the
 * members in their numbered order.
 */
public interface IDialPlugin {

    void i1ContextInit(Context pluginContext);

    WallpaperService i2GetWallpaperService();

    void i3RegisterCallback(DialHostHolder host);
}
