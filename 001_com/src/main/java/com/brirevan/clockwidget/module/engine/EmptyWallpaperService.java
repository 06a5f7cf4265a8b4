/*
 * Wallpaper service whose engine draws nothing; it adds lifecycle logging and exposes a fixed
 * engine name.
 */
package com.brirevan.clockwidget.module.engine;

import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.brirevan.i3launcher.Logger;

public class EmptyWallpaperService extends BaseWallpaperService {
    private static final String TAG = "EmptyWallpaperService";
    private static final String ENGINE_NAME = "EmptyWallpaper";

    public EmptyWallpaperService(Context context){
        super(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
    }

    @Override
    public Engine onCreateEngine() {
        Logger.info(TAG, "onCreateEngine");
        // Returns a plain WallpaperService.Engine instead of a BaseEngine, so no data listeners
        // are attached.
        return new EmptyEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "service onDestroy: ");
    }

    public class EmptyEngine extends WallpaperService.Engine {
    }

    /**
     * Static, so callers can read the name without an instance.
     */
    public static String getEngineName() {
        return ENGINE_NAME;
    }
}
