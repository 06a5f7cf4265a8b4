/*
 * Wraps a libGDX live wallpaper service so code can build it directly with a supplied Context, and
 * each engine it creates is a plain libGDX wallpaper engine.
 */
package com.brirevan.common.engine;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class GdxWallpaperServiceProxy extends AndroidLiveWallpaperService {

  public GdxWallpaperServiceProxy(Context context, String wallpaper) {
    // The object is made with new rather than by the system, so the base context must be attached
    // by hand.
    attachBaseContext(context);
  }

  public GdxWallpaperServiceProxy(Context context) {
    attachBaseContext(context);
  }

  @Override
  public WallpaperService.Engine onCreateEngine() {
    return new GdxActiveEngine();
  }

  public class GdxActiveEngine extends AndroidWallpaperEngine {

    public GdxActiveEngine() {
      super();
    }
  }
}
