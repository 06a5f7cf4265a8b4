/*
 * Renderer backed by a SurfaceView that fills the given container. Holder callbacks feed the
 * surface size into the base class, and the holder supplies the Surface to draw into. It reports
 * type 0 and offers no SurfaceTexture.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceViewRenderer extends BaseRenderer {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    
    public SurfaceViewRenderer(Context context, ViewGroup container) {
        super(context, container);
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(surfaceView);
        
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // The size stays 0 until surfaceChanged runs, because surfaceCreated records nothing. Only
        // surfaceChanged notifies the listener.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                updateHolder(holder, width, height);
                notifyListener();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Zeroing the size makes isReady return false, but the listener is not told.
                updateHolder(holder, 0, 0);
            }
        });
        
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public Surface getSurface() {
        // The Surface comes from the latest holder passed to a callback.
        return surfaceHolder.getSurface();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;

    }

    @Override
    public View getView() {
        return surfaceView;
    }

    private void updateHolder(SurfaceHolder holder, int width, int height) {
        // The holder is replaced on each callback, so getSurface and getSurfaceHolder follow the
        // current one.
        surfaceHolder = holder;
        setSize(width, height);
    }
    
}
