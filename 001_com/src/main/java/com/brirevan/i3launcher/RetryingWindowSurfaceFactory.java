/*
 * Creates an EGL window surface by retrying until eglCreateWindowSurface returns non-null, and
 * destroys surfaces directly. There is no attempt limit, so the calling thread blocks until
 * creation succeeds.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class RetryingWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory{
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable t) {
                // ignore and retry
            } finally {
                // Reached after both a null return and a thrown Throwable, which is swallowed; the
                // thread then pauses 10 ms before the next try.
                if (result == null) {
                    // sample interval
                    try {
                        // An interrupt is swallowed too, so it never ends the loop.
                        Thread.sleep(10);
                    } catch (InterruptedException sInt) {
                        // ignore and retry
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
