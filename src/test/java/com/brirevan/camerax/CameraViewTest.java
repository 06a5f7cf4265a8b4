package com.brirevan.camerax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.brirevan.i3launcher.CaptureListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * Face unlock opens the camera by handing CameraView its open callback and closes it by handing it
 * the close listener; the default engine runs android.hardware.Camera on its camera thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    @Test
    public void openCallbackOpensTheCameraAndCloseListenerReleasesIt() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        CameraView cameraView = new CameraView(RuntimeEnvironment.getApplication());
        final int[] opened = {0};
        final boolean[] closed = {false};

        cameraView.setPictureCallback(new CaptureListener() {
            @Override
            public void onResult(int orientation) {
                opened[0]++;
            }

            @Override
            public void onFailure(Throwable error) {
                throw new AssertionError(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cameraView.isOpened());
        assertEquals(1, opened[0]);
        assertEquals(0, cameraView.getCurrentCameraId());

        cameraView.setErrorListener(progress -> closed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cameraView.isOpened());
        assertTrue(closed[0]);
        cameraView.release();
    }
}
