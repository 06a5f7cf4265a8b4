/*
 * Abstract factory whose subclasses build a WallpaperService from a context and a class name.
 */
package com.brirevan.common;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

/**
 * Description :BaseProviderImpl
 */

public abstract class BaseProviderImpl {
    public abstract WallpaperService provideProxy(Context context, String className);
}
