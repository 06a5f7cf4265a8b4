/*
 * Pair returned from a wallpaper service lookup: the service, which may be null, and whether the
 * plugin behind it was reused from the loader's cache.
 */
package com.brirevan.i3launcher;

import android.service.wallpaper.WallpaperService;

/**
 * 封装表盘服务
 */
public class DialServiceResult {
    private WallpaperService service;
    private boolean fromCache;

    public DialServiceResult(WallpaperService service, boolean fromCache) {
        this.service = service;
        this.fromCache = fromCache;
    }

    public WallpaperService getService() {
        return service;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
