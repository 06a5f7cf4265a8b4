package com.brirevan.i3launcher.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;

/**
 * The host's stand-in for the watch's camera: what it sees is the picture that stands for the
 * face in front of it (-Dface=FILE, see WatchHost), or nothing, a blank (black) frame. While it
 * previews, it hands the preview callback a frame of that picture at the preview size the code
 * set, in the preview format NV21, at the preview frame rate, on the looper of the thread that
 * started the preview (the app's camera thread, which opened the camera: the camera delivers its
 * callbacks there). Robolectric's ShadowCamera serves the rest.
 */
@Implements(Camera.class)
public class ShadowWatchCamera extends ShadowCamera {

    private static volatile BufferedImage face;

    /** Counts the preview's starts and stops; a frame of an earlier preview is not delivered. */
    private int preview;

    /** The picture in front of the camera; null: nothing. */
    static void face(BufferedImage picture) {
        face = picture;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        final int started = ++preview;
        final Camera.Parameters parameters = getParameters();
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preview != started || isReleased()) {
                    return;
                }
                Camera.Size size = parameters.getPreviewSize();
                invokePreviewCallback(nv21(face, size.width, size.height));
                handler.postDelayed(this, 1000 / parameters.getPreviewFrameRate());
            }
        });
    }

    @Override
    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        preview++;
    }

    /** The picture scaled to width x height, as NV21 (BT.601): the Y plane, then V and U interleaved. */
    private static byte[] nv21(BufferedImage picture, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture == null ? 0
                        : picture.getRGB(x * picture.getWidth() / width, y * picture.getHeight() / height);
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                frame[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (x % 2 == 0 && y % 2 == 0) {
                    int vu = width * height + y / 2 * width + x;
                    frame[vu] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    frame[vu + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return frame;
    }
}
