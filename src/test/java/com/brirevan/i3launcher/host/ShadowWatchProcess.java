package com.brirevan.i3launcher.host;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * The system's end of a process: a kill of the live wallpaper's own process ends it and the
 * wallpaper starts again (ShadowWallpaperManagerApi35#killed); Robolectric records every kill.
 */
@Implements(Process.class)
public class ShadowWatchProcess extends ShadowProcess {

    @Implementation
    protected static void killProcess(int pid) {
        ShadowProcess.killProcess(pid);
        ShadowWallpaperManagerApi35.killed(pid);
    }
}
