package com.brirevan.ultraframework.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceControl;

public class SurfaceControlEx {

    /**
     * Any Throwable, including a missing platform method, gives null. On R and later the empty
     * Rect and rotation 0 are passed as given.
     */
    public static Bitmap screenshot(int width, int height) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return SurfaceControl.screenshot(new Rect(), width, height, false, 0);
            } else {
                return SurfaceControl.screenshot(width, height);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
