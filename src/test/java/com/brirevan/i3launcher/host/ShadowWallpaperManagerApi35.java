package com.brirevan.i3launcher.host;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper manager: Robolectric's own shadow of WallpaperManager names
 * android.app.wallpaper.WallpaperDescription, a class that SDK 35 doesn't hold, so it can't be
 * loaded and every use of WallpaperManager fails. This shadow takes its place; the framework's own
 * WallpaperManager then talks to Robolectric's stand-in for the system's wallpaper service.
 */
@Implements(value = WallpaperManager.class, isInAndroidSdk = false)
public class ShadowWallpaperManagerApi35 {
}
