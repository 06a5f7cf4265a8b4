/*
 * A TextureView that builds its own CameraProxy in its constructor and tells the proxy to start
 * previewing into the surface texture once that texture becomes available. Users reach the camera
 * through getCameraProxy.
 */
package com.brirevan.i3launcher.other.camera.snapshot;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.brirevan.i3launcher.CameraProxy;
import com.brirevan.i3launcher.Logger;

public class CameraTextureView extends TextureView {

    private static final String TAG = "CameraTextureView";

    private CameraProxy cameraProxy;
    /**
     * The listener is registered before cameraProxy is assigned. Surface callbacks only arrive
     * after the view is attached and laid out, so the proxy exists by then.
     */
    private SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "onSurfaceTextureAvailable");
            // This runs each time a new surface texture is created, for example after the view is
            // re-attached, so preview restarts on the new surface.
            cameraProxy.startPreview(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.debug(TAG, "onSurfaceTextureDestroyed");
            // Returning false means the TextureView does not release the texture itself, so
            // releasing it is left to the code that owns it.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCamera(context);
    }

    private void initCamera(Context context) {
        setSurfaceTextureListener(surfaceTextureListener);
        cameraProxy = new CameraProxy(context);
        cameraProxy.setTextureView(this);
    }

    /**
     * Returns the proxy created in the constructor. It is never null once construction has
     * finished.
     */
    public CameraProxy getCameraProxy() {
        return cameraProxy;
    }

}
