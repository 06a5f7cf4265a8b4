package com.brirevan.i3launcher;

import android.hardware.Camera;

/**
 * Called when camera parameters get configured.
 */
public interface ParametersListener {

    /**
     * Called when the camera parameters are prepared.
     *
     * @param cameraSession The camera session.
     * @param parameters The adjusted camera parameters.
     */
    void onParametersConfigured(CameraHolder.CameraSession cameraSession,
                                Camera.Parameters parameters);
}
