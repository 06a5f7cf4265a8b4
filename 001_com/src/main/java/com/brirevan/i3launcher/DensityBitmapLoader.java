/*
 * Decodes an image file scaled by screen width over image width. A bounds-only decode reads the
 * width, which becomes inDensity, while the screen width becomes inTargetDensity. Example: a
 * 540-pixel-wide image on a 1080-pixel-wide screen decodes at twice its size, 1080 wide. Both
 * Options objects are reused on every call.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 解码图片时按屏幕宽度与图片宽度之比进行缩放
 *
 */
public class DensityBitmapLoader {
    private final BitmapFactory.Options decodeBoundsOptions;
    private final BitmapFactory.Options decodeOptions;

    public DensityBitmapLoader() {
        decodeBoundsOptions = new BitmapFactory.Options();
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = true;
    }

    public Bitmap loadBitmap(String path) {
        int originDensity = readImageWidth(path);
        decodeOptions.inTargetDensity = TypedValueCompat.getScreenWidth();
        decodeOptions.inDensity = originDensity;
        return BitmapFactory.decodeFile(path, decodeOptions);
    }

    private int readImageWidth(String path) {
        decodeBoundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decodeBoundsOptions);
        return decodeBoundsOptions.outWidth;
    }

}
