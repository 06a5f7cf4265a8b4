/*
 * Schedules a restart of all wallpapers two seconds after a request, on the main looper. At most
 * one restart is kept queued: before posting, the Handler is asked via reflection whether
 * restartRunnable is already pending. cancelRestart drops a queued restart.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WallpaperRestarter {

    private static final String TAG = "WallpaperRestartHandler";

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "壁纸异常断连接，重新设置壁纸");
            WallpaperStarter.startAllWallpaper(ContextHolder2.getAppContext());
        }
    };

    public static final String HAS_CALLBACKS_METHOD = "hasCallbacks";

    public static void scheduleRestart() {
        // When the reflective check fails or cannot find hasCallbacks it returns false, and the
        // remove-then-post below still leaves only one restart queued.
        if (!hasPendingRestart()) {
            handler.removeCallbacks(restartRunnable);
            handler.postDelayed(restartRunnable, 2000);
        } else {
            Logger.info(TAG, "已存在壁纸启动任务，本次忽略");
        }
    }

    public static void cancelRestart() {
        handler.removeCallbacks(restartRunnable);
    }

    private static boolean hasPendingRestart() {
        Method hasCallbacks = ReflectUtil.findMethod(handler, HAS_CALLBACKS_METHOD, new Class[]{Runnable.class});

        if (hasCallbacks != null) {
            hasCallbacks.setAccessible(true);
            try {
                Object obj = hasCallbacks.invoke(handler, restartRunnable);
                // A null or non-Boolean result also falls through to false.
                if (obj != null && obj instanceof Boolean) {
                    return (Boolean) obj;
                }
            } catch (IllegalAccessException e) {
                Logger.debug(TAG, e);
            } catch (InvocationTargetException e) {
                Logger.debug(TAG, e);
            }
        } else {
            Logger.info(TAG, "hasCallbacks 方法不存在");
        }

        return false;
    }
}
