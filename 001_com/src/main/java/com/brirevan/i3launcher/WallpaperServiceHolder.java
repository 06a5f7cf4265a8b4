/*
 * Shared registry for the running AllWallpaperService and WallpaperCtrlService references and two
 * flags, ready and restarting, which other components read and set. Nothing here starts or stops
 * services; the values change only through the setters.
 */
package com.brirevan.i3launcher;

import com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService;
import com.brirevan.clockwidget.module.newwallpaper.WallpaperCtrlService;

import java.util.concurrent.atomic.AtomicReference;

public class WallpaperServiceHolder {
    private static final AtomicReference<WallpaperServiceHolder> instanceRef = new AtomicReference<>();

    private AllWallpaperService allWallpaperService;

    private WallpaperCtrlService wallpaperCtrlService;

    private boolean ready;

    private boolean restarting;

    /**
     * Lazy, lock-free singleton: racing callers may construct extra holders, but only the one
     * stored by compareAndSet is ever returned.
     */
    public static WallpaperServiceHolder getInstance () {
        for (;;) {
            WallpaperServiceHolder current = instanceRef.get();
            if (current != null) {
                return current;
            }

            current = new WallpaperServiceHolder();
            if (instanceRef.compareAndSet(null, current)) {
                return current;
            }
        }
    }


    public AllWallpaperService getAllWallpaperService() {
        return allWallpaperService;
    }

    public void setAllWallpaperService(
        AllWallpaperService allWallpaperService) {
        this.allWallpaperService = allWallpaperService;
    }

    public WallpaperCtrlService getWallpaperCtrlService() {
        return wallpaperCtrlService;
    }

    public void setWallpaperCtrlService(
        WallpaperCtrlService wallpaperCtrlService) {
        this.wallpaperCtrlService = wallpaperCtrlService;
    }

    /**
     * ready can only go from false to true; no method here clears it.
     */
    public void setReady() {
        this.ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isRestarting() {
        return restarting;
    }

    /**
     * Unlike ready, restarting can be set back to false by callers.
     */
    public void setRestarting(boolean restarting) {
        this.restarting = restarting;
    }
}
