/*
 * Holds the size and listener state shared by both renderer views. Subclasses call setSize from
 * surface callbacks and then notifyListener. Readiness and video size both come from the stored
 * width and height.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseRenderer implements VideoRenderer {

    private volatile int width;
    private volatile int height;
    private volatile SizeListener2 listener;

    protected BaseRenderer(Context context, ViewGroup container) {
    }

    @Override
    public void setListener(SizeListener2 listener) {
        this.listener = listener;
    }

    protected void notifyListener() {
        if (listener != null) {
            listener.onSizeChanged(this);
        }
    }

    @Override
    public boolean isReady() {
        // Both values are zero before any size arrives and after a surface is destroyed, so either
        // case reports not ready.
        return width > 0 && height > 0;
    }

    @Override
    public CameraSize getVideoSize() {
        return CameraSize.of(width, height);
    }

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
