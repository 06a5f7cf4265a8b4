/*
 * Switches the system's live wallpaper component by reflection. Each method calls
 * WallpaperManager's getIWallpaperManager, looks up setWallpaperComponent(ComponentName) on the
 * returned object, and invokes it with a ComponentName built through an Intent's setClassName. Two
 * methods name fixed service classes in this app's own package. The other two ask WallpaperProxy
 * for a WallpaperInfo by target and a kind number, and use its package and service names.
 * Reflection failures are only printed, so callers can't tell whether the switch took effect.
 */
package com.brirevan.i3launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.brirevan.common.WallpaperProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WallpaperHelper{
/**
 * Targets the StaticWallpaperService class; apart from the log text, it differs from
 * startPreviewWallpaperService only in that class name.
 */
public static void startStaticWallpaperService(Context context, String title){
    try {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // getMethod sees only public methods. If the method is absent, NoSuchMethodException is
        // caught below and nothing changes.
        Method getIWallpaperManager = WallpaperManager.class.getMethod("getIWallpaperManager");
        Object iWallpaperManager = null;
        iWallpaperManager = getIWallpaperManager.invoke(wallpaperManager);
        // Resolved on the runtime class of the returned object, matching exactly one ComponentName
        // parameter.
        Method setIWallpaperService = iWallpaperManager.getClass().getMethod("setWallpaperComponent", new Class[]{ComponentName.class});
        Log.i("zjj","startStaticWallpaperService");
        // The Intent is never sent; it only builds the ComponentName that getComponent returns
        // from setClassName's package and class.
        Intent wallpaperService = new Intent(WallpaperService.SERVICE_INTERFACE);
        wallpaperService.setClassName("com.brirevan.i3launcher","com.brirevan.clockwidget.engine.StaticWallpaperService");
        setIWallpaperService.invoke(iWallpaperManager, new Object[]{wallpaperService.getComponent()});
    } catch (IllegalArgumentException | InvocationTargetException|NoSuchMethodException| IllegalAccessException e) {
        e.printStackTrace();
    }
}
    public static void applyLiveWallpaper(Context context, String target) {
        WallpaperProxy proxy = WallpaperProxy.getInstance(context);
        // WallpaperInfo must be non-null. The catch covers only reflection and argument
        // exceptions, so a null result propagates as NullPointerException from getPackageName.
        WallpaperInfo wallpaperInfo = proxy.getWallpaper(target, 1);
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Method getIWallpaperManager = WallpaperManager.class.getMethod("getIWallpaperManager");
            Object iWallpaperManager = null;
            iWallpaperManager = getIWallpaperManager.invoke(wallpaperManager);
            Method setIWallpaperService = iWallpaperManager.getClass().getMethod("setWallpaperComponent", new Class[]{ComponentName.class});
            Log.i("zjj","wallpaperService:"+"packageName = "+wallpaperInfo.getPackageName()+" ,serviceName = "+wallpaperInfo.getServiceName());
            Intent wallpaperService = new Intent(WallpaperService.SERVICE_INTERFACE);
            wallpaperService.setClassName(wallpaperInfo.getPackageName(),wallpaperInfo.getServiceName());
            setIWallpaperService.invoke(iWallpaperManager, new Object[]{wallpaperService.getComponent()});
        } catch (IllegalArgumentException | InvocationTargetException|NoSuchMethodException| IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as applyLiveWallpaper; the only difference is kind 7 passed to getWallpaper
     * instead of 1.
     */
    public static void applyWallpaperService(Context context,String target){
        WallpaperProxy proxy = WallpaperProxy.getInstance(context);
        WallpaperInfo wallpaperInfo = proxy.getWallpaper(target,7);
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Method getIWallpaperManager = WallpaperManager.class.getMethod("getIWallpaperManager");
            Object iWallpaperManager = null;
            iWallpaperManager = getIWallpaperManager.invoke(wallpaperManager);
            Method setIWallpaperService = iWallpaperManager.getClass().getMethod("setWallpaperComponent", new Class[]{ComponentName.class});
            Log.i("zjj","wallpaperService:"+"packageName = "+wallpaperInfo.getPackageName()+" ,serviceName = "+wallpaperInfo.getServiceName());
            Intent wallpaperService = new Intent(WallpaperService.SERVICE_INTERFACE);
            wallpaperService.setClassName(wallpaperInfo.getPackageName(),wallpaperInfo.getServiceName());
            setIWallpaperService.invoke(iWallpaperManager, new Object[]{wallpaperService.getComponent()});
        } catch (IllegalArgumentException | InvocationTargetException|NoSuchMethodException| IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void startPreviewWallpaperService(Context context, String target) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Method getIWallpaperManager = WallpaperManager.class.getMethod("getIWallpaperManager");
            Object iWallpaperManager = null;
            iWallpaperManager = getIWallpaperManager.invoke(wallpaperManager);
            Method setIWallpaperService = iWallpaperManager.getClass().getMethod("setWallpaperComponent", new Class[]{ComponentName.class});
            Log.i("zjj","startPreviewWallpaperService");
            Intent wallpaperService = new Intent(WallpaperService.SERVICE_INTERFACE);
            // Uses a fixed component in com.brirevan.i3launcher, as startStaticWallpaperService does.
            wallpaperService.setClassName("com.brirevan.i3launcher","com.brirevan.clockwidget.engine.PreviewWallpaperService");
            setIWallpaperService.invoke(iWallpaperManager, new Object[]{wallpaperService.getComponent()});
        } catch (IllegalArgumentException | InvocationTargetException|NoSuchMethodException| IllegalAccessException e) {
            e.printStackTrace();
        }
    }


}
