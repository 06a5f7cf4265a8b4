package com.brirevan.i3launcher.host;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.window.ScreenCapture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's stand-in for the watch's screen capture (the display composer of its ROM), for the
 * tests that take a screenshot: the one physical display gives a capture of the asked size, a
 * blank (black) picture, since Robolectric composes no screen. Without it, the host's capture
 * fails as on a screen that forbids screenshots.
 */
@Implements(ScreenCapture.class)
public class ShadowWatchScreenCapture {

    @Implementation
    protected static ScreenCapture.ScreenshotHardwareBuffer captureDisplay(
            ScreenCapture.DisplayCaptureArgs args) {
        int width = ReflectionHelpers.getField(args, "mWidth");
        int height = ReflectionHelpers.getField(args, "mHeight");
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new ScreenCapture.ScreenshotHardwareBuffer(null, null, false, false) {
            @Override
            public Bitmap asBitmap() {
                return picture;
            }
        };
    }

    /** The display list of the watch: one physical display. */
    @Implements(className = "com.android.server.display.DisplayControl")
    public static class Displays {

        @Implementation
        protected static long[] getPhysicalDisplayIds() {
            return new long[]{0};
        }

        @Implementation
        protected static IBinder getPhysicalDisplayToken(long displayId) {
            return new Binder();
        }
    }
}
