package com.brirevan.ultraframework.service.wallpaper;

import android.service.wallpaper.IWallpaperEngine;

/**
 * 壁纸引擎（IWallpaperEngine binder）的包装，交给WallpaperConnectionWrapper的子类
 */
public class WallpaperEngineWrapper {

    private final IWallpaperEngine mEngine;

    public WallpaperEngineWrapper(IWallpaperEngine engine) {
        mEngine = engine;
    }
}
