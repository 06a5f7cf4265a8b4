/*
 * Mutable image-load settings defaulting to memory cache on, disk cache off, RGB_565 decoding.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

public class DisplayOptions {

    public boolean memoryCache = true;
    public boolean diskCache = false;
    public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    public DressCallback listener = null;
}
