/*
 * Renderer backed by a TextureView that fills the given container. Texture listener callbacks
 * store the current SurfaceTexture and its size in the base class, then notify the size listener.
 * It reports type 1 and offers no SurfaceHolder.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

public class TextureViewRenderer extends BaseRenderer {

    private TextureView textureView;
    private SurfaceTexture surfaceTexture;

    public TextureViewRenderer(Context context, ViewGroup container) {
        super(context, container);
        textureView = new TextureView(context);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);
        container.addView(textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Availability and resize both run the same update before notifying, so the
                // listener always sees the size after it is stored.
                updateSurfaceTexture(surface, width, height);
                notifyListener();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                updateSurfaceTexture(surface, width, height);
                notifyListener();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Keeps the texture reference but zeroes the size, so isReady turns false. No
                // notification follows.
                updateSurfaceTexture(surface, 0, 0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public Surface getSurface() {
        // Each call wraps the current texture in a newly constructed Surface, so callers get a
        // separate object every time.
        return new Surface(surfaceTexture);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    @Override
    public View getView() {
        return textureView;
    }

    private void updateSurfaceTexture(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        setSize(width, height);
    }
}
