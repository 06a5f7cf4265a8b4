/*
 * Process-wide registry of wallpaper-state callbacks. Callers add or remove listeners here, and
 * getCallbacks exposes the list for other code to iterate when the wallpaper's visibility or state
 * changes.
 */
package com.brirevan.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description :表盘状态
 */

public class WallpaperStatus {
    private static final AtomicReference<WallpaperStatus> INSTANCE = new AtomicReference<>();
    private static List<IWallpaperCallback> callbacks;

    public static WallpaperStatus getInstance() {
        // Lock-free lazy creation. When two threads race, compareAndSet lets only one instance be
        // published, and the losing thread loops back and returns the winner.
        for (; ; ) {
            WallpaperStatus current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new WallpaperStatus();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    private WallpaperStatus() {
        callbacks = new ArrayList<>();
    }

    /**
     * 添加表盘状态回调
     *
     * @param wallpaperCallback
     */
    public void addWallpaperCallback(IWallpaperCallback wallpaperCallback) {
        // A listener already present is not added again, so it is called once per event.
        if (!callbacks.contains(wallpaperCallback)) {
            callbacks.add(wallpaperCallback);
        }
    }

    /**
     * 移除表盘状态回调
     *
     * @param wallpaperCallback
     */
    public void removeIWallpaperCallback(IWallpaperCallback wallpaperCallback) {
        callbacks.remove(wallpaperCallback);
    }

    public List<IWallpaperCallback> getCallbacks() {
        // The live list is returned, not a copy, so changes made through add and remove show up in
        // it directly.
        return callbacks;
    }

    public interface IWallpaperCallback {
        /**
         * 表盘显示或者隐藏
         *
         * @param isVisible true 显示，false 隐藏
         */
        void onWallpaperVisible(boolean isVisible);

        void onDealWallpaper(String stateLog);
    }
}
