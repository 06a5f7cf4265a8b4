package com.brirevan.ultraframework.app;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

/**
 * 系统壁纸服务的扩展接口：设置动态壁纸组件、清除壁纸（系统WallpaperManager的隐藏接口）
 */
public class WallpaperManagerEx {

    private static WallpaperManagerEx instance;

    private final WallpaperManager wallpaperManager;

    private WallpaperManagerEx(WallpaperManager wallpaperManager) {
        this.wallpaperManager = wallpaperManager;
    }

    /**
     * 系统没有壁纸服务时返回null
     */
    public static synchronized WallpaperManagerEx getInstance(Context context) {
        if (instance == null) {
            WallpaperManager manager = WallpaperManager.getInstance(context.getApplicationContext());
            if (manager == null) {
                return null;
            }
            instance = new WallpaperManagerEx(manager);
        }
        return instance;
    }

    public boolean setWallpaperComponent(ComponentName component) {
        return wallpaperManager.setWallpaperComponent(component);
    }

    public void clearWallpaper(Context context) throws RemoteException {
        try {
            wallpaperManager.clear();
        } catch (java.io.IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
