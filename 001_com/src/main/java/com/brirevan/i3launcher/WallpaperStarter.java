/*
 * Switches the system live wallpaper through WallpaperManagerEx. startAllWallpaper clears the
 * current wallpaper, then sets AllWallpaperService from this app's package as the wallpaper
 * component; its boolean overload may instead end the running wallpaper process.
 * startEmptyWallpaper sets EmptyWallpaperService. A null WallpaperManagerEx is logged as
 * unsupported and nothing more is done.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.brirevan.ultraframework.app.WallpaperManagerEx;

import java.util.List;

public class WallpaperStarter {

    private final static String TAG = "WallPaperStarter";




    public static void startAllWallpaper(Context context) {
        clearWallpaper2(context);
        setWallpaperComponent(context, context.getPackageName(), "com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService");
    }

    /**
     * When changed is true and AllWallpaperService is running, the process named
     * com.brirevan.i3launcher:wallpaper is killed and the method returns without setting the
     * component again. If that process is not found, or either condition is false, it falls
     * through to the normal start.
     */
    public static void startAllWallpaper(Context context, boolean changed) {
        Logger.info(TAG,"startAllWallpaper restartProcess:"+changed);
        if (changed && isAllWallpaperRunning(context)) {
            int pid = findWallpaperProcessId(context);
            if (pid > 0) {
                android.os.Process.killProcess(pid);
                return;
            }
        }

        startAllWallpaper(context);
    }

    /**
     * 壁纸服务是否正在运行
     */
    public static boolean isAllWallpaperRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Service class names are compared exactly against AllWallpaperService, and the first
        // match returns true.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfos) {
            if ("com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService".equals(serviceInfo.service.getClassName()))  return true;
        }
        return false;
    }

    /**
     * @return 壁纸进程ID
     */
    private static int findWallpaperProcessId(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the process name exactly. A return of 0 means not found, which the caller's pid
        // > 0 check relies on.
        List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcessInfos) {
            if ("com.brirevan.i3launcher:wallpaper".equals(runningProcessInfo.processName))  return runningProcessInfo.pid;
        }
        return 0;
    }


    /**
     * The intent carries the WallpaperService action only to produce a ComponentName. Returns true
     * when setWallpaperComponent returns without throwing; any Throwable is logged and gives
     * false.
     */
    private static boolean setWallpaperComponent(Context context, String packageName, String className) {
        boolean installed;
        try {
            WallpaperManagerEx instance = WallpaperManagerEx.getInstance(context);
            if (instance == null) {
                Logger.info(TAG, "系统版本不支持壁纸服务");
                return false;
            }
            Logger.info(TAG, "startWallpaper packageName:" + packageName + ", className : " + className);
            Intent intent = new Intent("android.service.wallpaper.WallpaperService");
            intent.setClassName(packageName, className);
            instance.setWallpaperComponent(intent.getComponent());
            installed = true;
        } catch (Throwable e) {
            Logger.error(TAG, "startWallpaper", e);
            installed = false;
        }
        return installed;
    }


    /**
     * Only RemoteException is caught here, so any other exception from clearWallpaper reaches the
     * caller, unlike setWallpaperComponent and startEmptyWallpaper, which catch Throwable.
     */
    public static void clearWallpaper2(Context context) {
        try {
            WallpaperManagerEx instance = WallpaperManagerEx.getInstance(context);
            if (instance == null) {
                Logger.info(TAG, "系统版本不支持壁纸服务");
                return;
            }
            instance.clearWallpaper(context);
            Logger.info(TAG, "清除壁纸服务成功");
        } catch (RemoteException ex) {
            Logger.info(TAG, "清除壁纸服务失败", ex);
        }
    }

    /**
     * Points the wallpaper at EmptyWallpaperService in the fixed package com.brirevan.i3launcher. Every
     * failure is only logged.
     */
    public static void startEmptyWallpaper(Context context) {
        try {
            WallpaperManagerEx instance = WallpaperManagerEx.getInstance(context);
            if (instance == null) {
                Logger.info(TAG, "系统版本不支持壁纸服务");
               return;
            }
            Intent intent = new Intent("android.service.wallpaper.WallpaperService");
            // The package name is written out here, whereas startAllWallpaper takes it from the
            // context.
            intent.setClassName("com.brirevan.i3launcher", "com.brirevan.clockwidget.module.engine.EmptyWallpaperService");
            instance.setWallpaperComponent(intent.getComponent());

            Logger.info(TAG, "clear startWallpaper packageName className : com.brirevan.clockwidget.module.engine.EmptyWallpaperService");
        } catch (Throwable e) {
            Logger.error(TAG, "clear startWallpaper", e);
        }
    }


}
