/*
 * Common contract for a view-backed video output: callers register a size listener, check isReady,
 * and get the drawing target from getSurface, the texture or the holder.
 */
package com.brirevan.i3launcher;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface VideoRenderer {

    void setListener(SizeListener2 listener);
    boolean isReady();
    CameraSize getVideoSize();
    View getView();
    Surface getSurface();
    SurfaceTexture getSurfaceTexture();
    SurfaceHolder getSurfaceHolder();
    // 0 for a SurfaceView-backed renderer, 1 for a TextureView-backed one
    int getType();
}
