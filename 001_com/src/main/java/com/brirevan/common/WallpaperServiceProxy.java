package com.brirevan.common;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

/**
 * 在桌面进程内运行的壁纸服务：以传入的Context为base context，引擎为ActiveEngine
 */
public class WallpaperServiceProxy extends WallpaperService {

    public WallpaperServiceProxy(Context context, String className) {
        attachBaseContext(context);
    }

    public WallpaperServiceProxy(Context context) {
        attachBaseContext(context);
    }

    @Override
    public ActiveEngine onCreateEngine() {
        return new ActiveEngine();
    }

    public class ActiveEngine extends Engine {
    }
}
