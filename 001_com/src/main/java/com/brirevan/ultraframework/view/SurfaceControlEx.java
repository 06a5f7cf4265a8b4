/*
 * Captures the screen into a Bitmap of the requested width and height, choosing the capture route
 * by Android version. Any failure yields null.
 */
package com.brirevan.ultraframework.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.SurfaceControl;
import android.window.ScreenCapture;

import com.android.server.display.DisplayControl;

public class SurfaceControlEx {

    public static Bitmap screenshot(int width, int height) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // SurfaceControl.screenshot is gone: the first physical display is captured.
                IBinder displayToken = DisplayControl.getPhysicalDisplayToken(
                        DisplayControl.getPhysicalDisplayIds()[0]);
                return ScreenCapture.captureDisplay(new ScreenCapture.DisplayCaptureArgs.Builder(displayToken)
                        .setSize(width, height).build()).asBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From R up to U, the screenshot overloads are looked up by signature at run time;
                // if one is absent, the error lands in the catch below.
                return (Bitmap) SurfaceControl.class.getMethod("screenshot", Rect.class, int.class, int.class,
                        boolean.class, int.class).invoke(null, new Rect(), width, height, false, 0);
            } else {
                // Before R, only the two-argument width and height overload is used.
                return (Bitmap) SurfaceControl.class.getMethod("screenshot", int.class, int.class)
                        .invoke(null, width, height);
            }
        } catch (Throwable e) {
            // Catching Throwable also turns errors into null. Examples are an absent class or
            // method, a display list with no entry at index 0, or an exception raised inside the
            // reflected call.
            return null;
        }
    }
}
