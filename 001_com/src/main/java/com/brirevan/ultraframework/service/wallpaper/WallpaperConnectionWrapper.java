/*
 * Adapts the platform's wallpaper connection binder to three abstract callbacks that a subclass
 * implements. The stub in binder receives calls from the wallpaper service and wraps each raw
 * IWallpaperEngine in a new WallpaperEngineWrapper. It forwards engine attach, engine shown and
 * setWallpaper requests, while colour change callbacks are accepted and dropped.
 */
package com.brirevan.ultraframework.service.wallpaper;

import android.app.WallpaperColors;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;

public abstract class WallpaperConnectionWrapper {
    final IWallpaperConnection.Stub binder = new IWallpaperConnection.Stub() {

        // Colour updates are ignored, so subclasses never see them.
        @Override
        public void onWallpaperColorsChanged(WallpaperColors colors, int displayId)
                throws RemoteException {

        }

        @Override
        public void attachEngine(IWallpaperEngine engine, int displayId)
                throws RemoteException {
            // The platform calls this form; it is passed on to the form without displayId.
            attachEngine(engine);
        }

        @Override
        public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
            /* Not used right now */
        }

        public void onWallpaperColorsChanged(WallpaperColors colors) {
            /* Not used right now */
        }

        // A fresh wrapper is made on every call, so attachEngine and engineShown receive different
        // wrapper objects even for the same engine.
        public void attachEngine(IWallpaperEngine engine) {
            WallpaperConnectionWrapper.this.attachEngine(new WallpaperEngineWrapper(engine));
        }

        @Override
        public void engineShown(IWallpaperEngine reply) {
            WallpaperConnectionWrapper.this.engineShown(new WallpaperEngineWrapper(reply));
        }

        @Override
        public ParcelFileDescriptor setWallpaper(String name) {
            // The descriptor returned by the subclass goes straight back to the caller, and null
            // is passed through unchanged.
            return WallpaperConnectionWrapper.this.setWallpaper(name);
        }
    };

    public abstract void attachEngine(WallpaperEngineWrapper engine);

    public abstract void engineShown(WallpaperEngineWrapper reply);

    public abstract ParcelFileDescriptor setWallpaper(String name);
}
