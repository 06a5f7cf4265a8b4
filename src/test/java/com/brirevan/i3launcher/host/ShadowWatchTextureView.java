package com.brirevan.i3launcher.host;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's stand-in for the watch's display hardware behind a TextureView: on the watch, the
 * view's first hardware draw makes its SurfaceTexture and tells its listener
 * (onSurfaceTextureAvailable, where the camera preview starts); Robolectric draws no hardware
 * layer, so the view gets its texture once it is attached and laid out. Nothing is drawn into it.
 */
@Implements(TextureView.class)
public class ShadowWatchTextureView extends ShadowTextureView {

    @RealObject
    private TextureView view;

    @Filter(order = Filter.Order.AFTER)
    protected void onAttachedToWindow() {
        view.post(this::makeTexture);
    }

    @Filter(order = Filter.Order.AFTER)
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        makeTexture();
    }

    private void makeTexture() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (view.getSurfaceTexture() != null || !view.isAttachedToWindow() || width <= 0 || height <= 0) {
            return;
        }
        SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(width, height);
        ReflectionHelpers.setField(view, "mSurface", texture);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(texture, width, height);
        }
    }
}
