package com.brirevan.i3launcher.host;

import android.app.WallpaperManager;
import android.content.ComponentName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The watch's wallpaper service. Robolectric's own shadow of it holds a class that Android 16
 * added, which this host's Android 15 lacks, so loading it fails; this one stands in for what the
 * launcher asks of the service: setting the live-wallpaper component and clearing the wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowWatchWallpaperManager {

    private ComponentName component;

    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) {
        component = name;
        return true;
    }

    @Implementation
    protected void clear() {
        component = null;
    }
}
