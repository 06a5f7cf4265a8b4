package com.brirevan.i3launcher.host;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper manager: Robolectric's own shadow of WallpaperManager names
 * android.app.wallpaper.WallpaperDescription, a class that SDK 35 doesn't hold, so it can't be
 * loaded and every use of WallpaperManager fails. This shadow takes its place; the framework's own
 * WallpaperManager then talks to Robolectric's stand-in for the system's wallpaper service.
 * It runs the live wallpaper the app sets, as the system does once the call has returned (on the
 * main looper): setWallpaperComponent creates the named WallpaperService and its engine, which
 * gets its surface and is shown; clear (or the next component) hides and destroys both. While it
 * runs, the activity manager lists its service and, where the manifest gives it a process of its
 * own, that process (ShadowWatchActivityManager); a kill of that process restarts it (killed).
 */
@Implements(value = WallpaperManager.class, isInAndroidSdk = false)
public class ShadowWallpaperManagerApi35 {

    /** The live wallpaper running for this Application, and its engine; null: none. */
    private static ServiceController<? extends WallpaperService> running;
    private static WallpaperService.Engine engine;

    /** Its service while it runs (from its onCreate on), and that service's process; null: none. */
    private static ComponentName component;
    private static String processName;
    /** The pid of the process of its own it runs in, kept while stopped, until killed; 0: none. */
    private static int processId;
    private static int starts;

    /** A new Application: the last one's wallpaper ended with its process. */
    static void reset() {
        stop();
        processId = 0;
    }

    /** The wallpaper stops; a process of its own stays, as the system keeps it, until killed. */
    private static void stop() {
        running = null;
        engine = null;
        component = null;
    }

    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) {
        Class<? extends WallpaperService> type = serviceClass(name);
        if (type == null) {
            return false;
        }
        clear();
        new Handler(Looper.getMainLooper()).post(() -> start(name, type));
        return true;
    }

    private static Class<? extends WallpaperService> serviceClass(ComponentName name) {
        try {
            return Class.forName(name.getClassName()).asSubclass(WallpaperService.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void start(ComponentName name, Class<? extends WallpaperService> type) {
        // The system lists the service from its onCreate on, in the manifest's process (one of its
        // own gets a pid of its own when it starts).
        component = name;
        processName = ShadowWatchInstrumentation.processOf(name);
        if (processId == 0 && !name.getPackageName().equals(processName)) {
            processId = Process.myPid() + ++starts;
        }
        ServiceController<? extends WallpaperService> service;
        try {
            service = Robolectric.buildService(type).create();
        } catch (ProcessEnded e) {
            // it killed its process in its onCreate: nothing after the kill ran there (see killed)
            return;
        }
        WallpaperService.Engine shown = service.get().onCreateEngine();
        running = service;
        engine = shown;
        SurfaceHolder holder = shown.getSurfaceHolder();
        DisplayMetrics screen = service.get().getResources().getDisplayMetrics();
        shown.onCreate(holder);
        shown.onSurfaceCreated(holder);
        shown.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.widthPixels, screen.heightPixels);
        shown.onVisibilityChanged(true);
    }

    @Implementation
    protected void clear() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // taken first: Robolectric's destroy runs the main looper's queue (another clear) inside
            ServiceController<? extends WallpaperService> service = running;
            WallpaperService.Engine shown = engine;
            stop();
            if (service != null) {
                hide(shown);
                service.destroy();
            }
        });
    }

    private static void hide(WallpaperService.Engine shown) {
        shown.onVisibilityChanged(false);
        shown.onSurfaceDestroyed(shown.getSurfaceHolder());
        shown.onDestroy();
    }

    /** The live wallpaper's service while it runs, as the activity manager lists it; null: none. */
    static ActivityManager.RunningServiceInfo service() {
        if (component == null) {
            return null;
        }
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = component;
        info.process = processName;
        info.pid = processId != 0 ? processId : Process.myPid();
        return info;
    }

    /** The live wallpaper's own process; null: none (never started, killed, or the app's). */
    static ActivityManager.RunningAppProcessInfo process() {
        if (processId == 0) {
            return null;
        }
        return new ActivityManager.RunningAppProcessInfo(processName, processId,
                new String[] {RuntimeEnvironment.getApplication().getPackageName()});
    }

    /**
     * Process.killProcess of the wallpaper's own process (ShadowWatchProcess) ends it, as on the
     * watch: it is no longer listed, its services are destroyed (the wallpaper's engine too) and
     * their clients told they disconnected (ShadowWatchInstrumentation#endProcess), its statics
     * start over (FreshProcess#dropWallpaperState), and the wallpaper manager starts the set
     * component again, in a new process, unless another has started since. Killed from its own
     * onCreate, nothing after the kill runs there.
     */
    static void killed(int pid) {
        if (processId == 0 || pid != processId) {
            return;
        }
        ComponentName name = component;
        ServiceController<? extends WallpaperService> service = running;
        WallpaperService.Engine shown = engine;
        stop();
        processId = 0;
        if (service != null) {
            hide(shown);
            service.get().onDestroy();
        }
        if (name != null) {
            Class<? extends WallpaperService> type = serviceClass(name);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (component == null) {
                    start(name, type);
                }
            });
        }
        ShadowWatchInstrumentation.get().endProcess(processName);
        FreshProcess.dropWallpaperState();
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (name != null && frame.getClassName().equals(name.getClassName())
                    && frame.getMethodName().equals("onCreate")) {
                throw new ProcessEnded();
            }
        }
    }

    /** Unwinds the onCreate of a wallpaper service that killed its own process, up to its start. */
    private static final class ProcessEnded extends Error {
    }
}
