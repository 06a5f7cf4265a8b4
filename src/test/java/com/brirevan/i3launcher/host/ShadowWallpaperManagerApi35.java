package com.brirevan.i3launcher.host;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper manager: Robolectric's own shadow of WallpaperManager names
 * android.app.wallpaper.WallpaperDescription, a class that SDK 35 doesn't hold, so it can't be
 * loaded and every use of WallpaperManager fails. This shadow takes its place; the framework's own
 * WallpaperManager then talks to Robolectric's stand-in for the system's wallpaper service.
 * It runs the live wallpaper the app sets, as the system does once the call has returned (on the
 * main looper): setWallpaperComponent creates the named WallpaperService and its engine, which
 * gets its surface and is shown; clear (or the next component) hides and destroys both.
 */
@Implements(value = WallpaperManager.class, isInAndroidSdk = false)
public class ShadowWallpaperManagerApi35 {

    /** The live wallpaper running for this Application, and its engine; null: none. */
    private static ServiceController<? extends WallpaperService> running;
    private static WallpaperService.Engine engine;

    /** A new Application: the last one's wallpaper ended with its process. */
    static void reset() {
        running = null;
        engine = null;
    }

    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) {
        Class<? extends WallpaperService> type;
        try {
            type = Class.forName(name.getClassName()).asSubclass(WallpaperService.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            ServiceController<? extends WallpaperService> service = Robolectric.buildService(type).create();
            WallpaperService.Engine shown = service.get().onCreateEngine();
            running = service;
            engine = shown;
            SurfaceHolder holder = shown.getSurfaceHolder();
            DisplayMetrics screen = service.get().getResources().getDisplayMetrics();
            shown.onCreate(holder);
            shown.onSurfaceCreated(holder);
            shown.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.widthPixels, screen.heightPixels);
            shown.onVisibilityChanged(true);
        });
        return true;
    }

    @Implementation
    protected void clear() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // taken first: Robolectric's destroy runs the main looper's queue (another clear) inside
            ServiceController<? extends WallpaperService> service = running;
            WallpaperService.Engine shown = engine;
            reset();
            if (service != null) {
                shown.onVisibilityChanged(false);
                shown.onSurfaceDestroyed(shown.getSurfaceHolder());
                shown.onDestroy();
                service.destroy();
            }
        });
    }
}
