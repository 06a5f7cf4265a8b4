/*
 * Measures image brightness, rotates bitmaps and runs a native tone-mapping pass on camera frames.
 * getImageLuma averages BT.601 luma (0.299 R + 0.587 G + 0.114 B) over a sampled region, and
 * isLowLuma classifies that average. The static initializer loads the native library that the
 * tone-mapping method needs.
 */
package com.brirevan.face.unlock.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.UnlockLog;

/**
 * 图像处理类相关工具
 *
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final boolean DEBUG = false;
    private static final int ROTATE_0_UNUSED = 1;

    /**
     * Samples every pixel of the whole bitmap, so cost grows with width times height.
     */
    public static float getImageLuma(Bitmap frame) {
        return getImageLuma(frame,1);
    }

    public static float getImageLuma(Bitmap frame, int approximateIntervalPixels) {
        return getImageLuma(frame, 0, 0, frame.getWidth(), frame.getHeight(), approximateIntervalPixels);
    }

    /**
     * Returns -1 for a null bitmap, an origin outside the bitmap or a region that overruns it. It
     * also returns -1 for an empty region (for example a zero or negative width), because no pixel
     * is counted. approximateIntervalPixels must be at least 1, since both loops advance by it.
     */
    public static float getImageLuma(Bitmap frame, int x, int y, int frameWidth, int frameHeight, int approximateIntervalPixels){
        if (frame == null) {
            return -1.0f;
        }
        if ((x < 0) || (x >= frame.getWidth())) {
            Logger.warning(TAG, "getImageLuma: input param error, roiX: " + x);
            return -1.0f;
        }
        if ((y < 0) || (y >= frame.getHeight())) {
            Logger.warning(TAG, "getImageLuma: input param error, roiY: " + y);
            return -1.0f;
        }
        if ((x + frameWidth) > frame.getWidth()) {
            Logger.warning(TAG, "getImageLuma: input param error: roiX: " + x + ", roiWidth: " + frameWidth);
            return -1.0f;
        }
        if ((y + frameHeight) > frame.getHeight()) {
            Logger.warning(TAG, "getImageLuma: input param error. roiY: " + y + ", roiHeight: " + frameHeight);
            return -1.0f;
        }
        int pixelCount = 0;
        float lumaSum = 0.0f;
        // With an interval of 2 on a 4x4 region the loops visit (0,0), (0,2), (2,0) and (2,2), so
        // four samples are averaged.
        for (int i = x; i < x + frameWidth; i += approximateIntervalPixels) {
            for (int j = y; j < y + frameHeight; j += approximateIntervalPixels) {
                pixelCount++;
                int pixel = frame.getPixel(i, j);
                int redValue = Color.red(pixel);
                int blueValue = Color.blue(pixel);
                int greenValue = Color.green(pixel);
                lumaSum += (0.299 * redValue +
                        0.587 * greenValue +
                        0.114 * blueValue);
            }
        }
        return pixelCount != 0 ? lumaSum / pixelCount : -1.0f;
    }

    public static double distance(Point point1, Point point2) {
        int xLen = point2.x - point1.x;
        int yLen = point2.y - point1.y;
        return Math.sqrt(xLen * xLen + yLen * yLen);
    }

    /**
     * Wraps applyToneMapping only to log how many milliseconds the native pass took.
     */
    public static Bitmap toneMapping(Bitmap src){
        long startTime = System.currentTimeMillis();
        Bitmap dst = applyToneMapping(src);
        long spendTime = System.currentTimeMillis() - startTime;
        UnlockLog.info(TAG, "toneMapping: spend time: " + spendTime + " ms");
        return dst;
    }

    public static Bitmap applyToneMapping(Bitmap src){
        // The destination has the source's size and is ARGB_8888 whatever the source's config; the
        // native call fills it.
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        nativeToneMappingByHlsHistogramEqualization(src, dst);

        return dst;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 亮度是否偏暗
     */
    public static boolean isLowLuma(float y) {
        // The comparison is inclusive on the 0-255 luma scale, so 38.0 counts as dark, and so does
        // the -1 error value from getImageLuma.
        return y <= 38.0f;
    }

    public static native void nativeToneMappingByHlsHistogramEqualization(Bitmap src, Bitmap dst);

    static {
        System.loadLibrary("XTCUnlock");
    }
}
