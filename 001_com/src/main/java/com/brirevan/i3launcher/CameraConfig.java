package com.brirevan.i3launcher;

import android.hardware.Camera;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机配置项
 */
public class CameraConfig {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile CameraConfig instance;

    private SparseArray<List<CameraSize>> sizeCache;
    private SparseArray<List<Float>> zoomRatioCache;

    private EngineFactory engineFactory;
    private ViewFactory viewFactory;

    private boolean cacheEnabled;
    private int mode;

    private boolean focusOnTouch;
    private boolean zoomEnabled;
    private int frameRate;
    private boolean mirrorEnabled;
    private int displayOrientation;

    /**
     * Don't allow anyone instantiate me.
     */
    private CameraConfig() {
        // Only the first construction, made from getInstance, can succeed; any later one throws.
        if (instance != null) {
            throw new UnsupportedOperationException("U can't initialize me!");
        }
        initDefaults();
    }

    /**
     * Init defaults: default camera engine and preview view, enable cache.
     */
    private void initDefaults() {
        sizeCache = new SparseArray<>();
        zoomRatioCache = new SparseArray<>();
        engineFactory = new DefaultEngineFactory();
        viewFactory = new DefaultViewFactory();
        cacheEnabled = true;
        mode = 0;
        focusOnTouch = true;
        // Default preview frame rate used until setFrameRate changes it.
        frameRate = 7;
        mirrorEnabled = false;
        // zoomEnabled is not set here, so it starts false until setZoomEnabled(true).
        displayOrientation = 1;
    }

    /**
     * Lazily creates the shared instance. The lock is taken only while it is still null.
     */
    public static CameraConfig getInstance() {
        if (instance == null) {
            synchronized (CameraConfig.class) {
                if (instance == null) {
                    instance = new CameraConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Call this method if there is your own best camera engine.
     *
     * @param engineFactory Your best camera engine.
     */
    public void setEngineFactory(EngineFactory engineFactory) {
        this.engineFactory = engineFactory;
    }

    public EngineFactory getEngineFactory() {
        return engineFactory;
    }

    /**
     * Call this method if there is your exact preview view.
     *
     * @param viewFactory Your exact preview view.
     */
    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    /**
     * Enable camera cache for internal using.
     *
     * @param enabled {@code true} if you want to cache camera parameters(e.g. sizes).
     */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Get the supported sizes of dimension.
     *
     * @param camera         The camera instance.
     * @param lensFacingMode Which lens will be used.
     * @param dimension      Which dimension will be used,
     *                       16 for preview sizes or 32 for picture sizes.
     * @return All the supported sizes.
     */
    public List<CameraSize> getSupportedSizes(Camera camera,
                                              int lensFacingMode,
                                              int dimension) {
        // Key packs lens, dimension and a 0x100 marker. Lens 1 with preview 16 gives 0x111.
        // lensFacingMode must not use bits 16, 32 or 0x100, or keys for different requests
        // collide.
        int key = lensFacingMode | dimension | 0x100;
        // On a cache hit the camera argument is not read, and callers share the same cached list.
        if (cacheEnabled) {
            List<CameraSize> sizes = sizeCache.get(key);
            if (sizes != null) {
                return sizes;
            }
        }
        List<CameraSize> sizes;
        switch (dimension) {
            case 16:
                sizes = CameraSize.ofCameraSizes(camera.getParameters().getSupportedPreviewSizes());
                break;
            case 32:
                sizes = CameraSize.ofCameraSizes(camera.getParameters().getSupportedPictureSizes());
                break;
            default:
                // Only 16 and 32 are valid. Anything else throws before the cache is touched, so
                // bad values are never stored.
                throw new IllegalArgumentException("Unsupported size for " + dimension);
        }
        // When caching is off, nothing is stored. Entries stored earlier stay but are not read.
        if (cacheEnabled) {
            sizeCache.put(key, sizes);
        }
        return sizes;
    }

    /**
     * Get all supported zoom ratios.
     *
     * @param camera         The camera instance.
     * @param lensFacingMode Which lens will be used.
     * @return All the supported zoom ratios.
     */
    public List<Float> getZoomRatios(Camera camera,
                                      int lensFacingMode) {
        // Zoom ratios live in their own SparseArray, so this key cannot collide with size keys.
        // Zoom ratios are cached per lens only.
        int key = lensFacingMode | 0x100;
        if (cacheEnabled) {
            List<Float> ratios = zoomRatioCache.get(key);
            if (ratios != null) {
                return ratios;
            }
        }

        Camera.Parameters parameters = camera.getParameters();
        List<Integer> originRatios = parameters.getZoomRatios();
        List<Float> newRatios = new ArrayList<>(originRatios.size());
        for (Integer value : originRatios) {
            // Camera reports ratios in hundredths, so 100 becomes 1.0 and 250 becomes 2.5.
            newRatios.add(value * 0.01F);
        }

        if (cacheEnabled) {
            zoomRatioCache.put(key, newRatios);
        }
        return newRatios;
    }

    /**
     * Get the mode.
     *
     * @return The mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Set the mode.
     *
     * @param mode The new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Is focus when user clicks on preview.
     *
     * @return True if focus action.
     */
    public boolean isFocusOnTouch() {
        return focusOnTouch;
    }

    /**
     * Set the focus action when click preview.
     *
     * @param focusOnTouch Focus on click if true.
     */
    public void setFocusOnTouch(boolean focusOnTouch) {
        this.focusOnTouch = focusOnTouch;
    }

    /**
     * Get the expected preview frame rate.
     *
     * @return The expected frame rate.
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Set the expected preview frame rate.
     *
     * @param frameRate The expected frame rate.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Set whether the picture or preview will be mirror
     *
     * @param mirrorEnabled is mirror enabled
     */
    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    /**
     * Return whether the picture or preview will be mirrored or not.
     */
    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    /**
     * Get the display orientation.
     *
     * @return The display orientation.
     */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Set the display orientation.
     *
     * @param orientation Display orientation, default is 1.
     */
    public void setDisplayOrientation(int orientation) {
        this.displayOrientation = orientation;
    }

    /**
     * Tell whether zoom feature is available.
     *
     * @return Whether zoom is available.
     */
    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Set whether zoom function is enabled.
     *
     * @param zoomEnabled True if you want to enable zoom.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }
}
