/*
 * Picks an EGLConfig for a GLSurfaceView in two stages: EGL first filters configs against a fixed
 * attribute list, then a subclass scores the survivors and returns one. ComponentConfigChooser
 * keeps configs whose depth and stencil meet the request and picks the one with the nearest RGBA
 * bit sizes. Rgb444ConfigChooser reuses it with preset sizes. A failed match at either stage
 * throws IllegalArgumentException.
 */
package com.brirevan.i3launcher;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 根据标示选择合适的EGLConfig。在初始化GLSurfaceView时使用
 */
public abstract class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL attribute list as key/value pairs ending in EGL_NONE, passed to eglChooseConfig in both
     * calls.
     */
    protected int[] configSpec;

    public ConfigChooser(int[] configSpec) {
        this.configSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] mNumberOfConfigs = new int[1];
        // The first call passes a null array only to learn how many configs match.
        egl.eglChooseConfig(display, configSpec, null, 0, mNumberOfConfigs);
        int mTotalConfigs = mNumberOfConfigs[0];
        if (mTotalConfigs <= 0) {
            throw new IllegalArgumentException(
                    "No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[mTotalConfigs];
        // The second call fills an array sized from the first count.
        egl.eglChooseConfig(display, configSpec, configs, mTotalConfigs, mNumberOfConfigs);
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }

    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                    EGLConfig[] configs);

    public static class ComponentConfigChooser extends ConfigChooser {

        private int[] value = new int[1];
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;

        public ComponentConfigChooser(int redSize, int greenSize, int blueSize,
                                      int alphaSize, int depthSize, int stencilSize) {
            super(new int[] {
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_NONE
            });
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }

        @Override
        public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
                                      EGLConfig[] configs) {
            EGLConfig closestConfig = null;
            // Starting at 1000, any config that passes the depth/stencil filter with a distance
            // below 1000 can be chosen; the strict less-than keeps the earliest config on ties.
            int closestDistance = 1000;
            for (EGLConfig config : configs) {
                int d = GetAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = GetAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = GetAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = GetAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = GetAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = GetAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    // Sum of per-channel bit differences: asking for 5/6/5/0, a 5/6/5/0 config
                    // scores 0 and an 8/8/8/8 config scores 3+2+3+8 = 16, so the first wins.
                    int distance = Math.abs(r - redSize) + Math.abs(g - greenSize)
                            + Math.abs(b - blueSize) + Math.abs(a - alphaSize);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closestConfig = config;
                    }
                }
            }
            // Null here, when no config has enough depth and stencil, makes chooseConfig throw.
            return closestConfig;
        }

        private int GetAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
                              int attribute, int defaultValue) {
            // Reads into the one-element value array, so each call overwrites the previous result;
            // a failed query returns defaultValue, which is 0 in every call above.
            if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                return value[0];
            }
            return defaultValue;
        }
    }

    public static class Rgb444ConfigChooser extends ComponentConfigChooser {
        public Rgb444ConfigChooser(boolean withDepthBuffer) {
            super(4, 4, 4, 0, (withDepthBuffer ? 16 : 0), 0);
            // The spec built by super keeps 4/4/4 as the EGL request, while these fields make
            // selectConfig measure distance from 5/6/5.
            this.redSize = 5;
            this.greenSize = 6;
            this.blueSize = 5;
        }
    }
}
