/*
 * Wraps a native face anti-spoofing model reached through JNI, and maps the FaceDetector2 methods
 * onto its lifecycle by what they do: getInputWidth reports whether the model is loaded,
 * getInputHeight loads it, init frees it and release2 does nothing. Loading reads a config from
 * the model folder, checks the bin and param files, creates a native handle from assets or from
 * the file system, sets the input and output names, then caches the threshold. The detect methods
 * need a non-zero handle. They copy pixels into a reused buffer, pass them with the face rect to
 * native detect, and mark the face as live when the score reaches the threshold.
 */
package com.brirevan.face.fas.basic.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brirevan.face.fas.basic.bean.FasSDKConfig;
import com.brirevan.face.fas.basic.data.XTCFasConstants;
import com.brirevan.i3launcher.FaceAntiSpoofingUtil;
import com.brirevan.i3launcher.FaceDetector2;
import com.brirevan.i3launcher.FasLogger;
import com.brirevan.i3launcher.FasResult;
import com.brirevan.i3launcher.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Description: 活体检测 SDK
 */
public class FasSDK implements FaceDetector2 {

    private static final String TAG = "FasSDK";
    /**
     * detectFace passes this field, not detect2's channels argument, to native detect. That
     * argument is used only to build the bitmap.
     */
    private static final int DEFAULT_CHANNELS = 4;
    private Context context;
    private String modelFolder;
    private int device;
    private int numThreads;
    /**
     * Zero means no model is loaded; isInitialized and every detect call rely on this.
     */
    private long nativeHandle;
    private int channels = DEFAULT_CHANNELS;
    private float threshold;
    private FasSDKConfig config;
    /**
     * Reused across frames and reallocated only when a frame's byte count differs from its
     * capacity.
     */
    private ByteBuffer pixelBuffer;

    @Override
    public int getInputWidth() {
        // Returns 2 when the model is loaded and 1 otherwise, the same values as SDK_STATE
        // INIT_DONE and IDLE.
        return isInitialized() ? 2 : 1;
    }

    @Override
    public int getInputHeight() {
        // Returns an INIT_RESULT code; once loaded, later calls return SUCCESS without loading
        // again.
        int result = loadModel();
        FasLogger.info(TAG, "initSDK: result: " + result);
        return result;
    }

    /**
     * faceRect must be non-null, since detectFace reads its corners; an unloaded model or a failed
     * copy gives a result with live set to false.
     */
    @Override
    public FasResult detect3(Bitmap image, Rect faceRect) {
        if (!isInitialized()) {
            FasLogger.warn(TAG, "recognize: client has not init!");
            return createFailedResult();
        }

        if (!preProcess(image)) {
            FasLogger.warn(TAG, "detect: pre process error!");
            return createFailedResult();
        }

        return detectFace(image.getWidth(), image.getHeight(), faceRect);
    }

    /**
     * The int array is first turned into a Bitmap; if that gives null, a not-live result is
     * returned.
     */
    @Override
    public FasResult detect2(int[] imageData, int width, int height, int channels, Rect faceRect) {
        if (!isInitialized()) {
            FasLogger.warn(TAG, "recognize: client has not init!");
            return createFailedResult();
        }

        if (!preProcess(imageData, width, height, channels)) {
            FasLogger.warn(TAG, "detect: pre process error!");
            return createFailedResult();
        }

        return detectFace(width, height, faceRect);
    }

    @Override
    public void release2() {
        // do nothing.
    }

    /**
     * Frees the native model and zeroes the handle, so detect calls fail until the model is loaded
     * again.
     */
    @Override
    public void init() {
        release(nativeHandle);
        nativeHandle = 0;
        FasLogger.info(TAG, "release sdk.");
    }

    /**
     * Null options fall back to the defaults of a fresh FasSDKOptions.
     */
    private void applyOptions(@Nullable FasSDKOptions options) {
        FasLogger.info(TAG, "initOptions: " + options);
        if (options == null) {
            options = new FasSDKOptions();
        }
        this.device = options.getInferDevice();
        this.numThreads = options.getNumThreads();
    }


    private boolean isInitialized() {
        return nativeHandle != 0;
    }

    private int loadModel() {
        if (isInitialized()) {
            return XTCFasConstants.INIT_RESULT.SUCCESS;
        }
        long startTime = System.currentTimeMillis();

        config = FaceAntiSpoofingUtil.loadSDKConfig(modelFolder);
        Logger.info(TAG, "initModel: sdk config: " + config);
        if (config == null) {
            Logger.warning(TAG, "initModel: sdk config load error!");
            return XTCFasConstants.INIT_RESULT.MODEL_CONFIG_ERROR;
        }

        // Both file paths are derived from the model name in the config, inside modelFolder.
        String modelPath = FaceAntiSpoofingUtil.getBinPath(modelFolder, config.getModelName());
        String paramPath = FaceAntiSpoofingUtil.getParamPath(modelFolder, config.getModelName());
        Logger.info(TAG, "initModel: modelPath: " + modelPath + ", paramPath: " + paramPath);

        boolean modelFileValid = FaceAntiSpoofingUtil.isModelFileValid(context, modelPath);
        boolean paramFileValid = FaceAntiSpoofingUtil.isModelFileValid(context, paramPath);
        if (!modelFileValid || !paramFileValid) {
            Logger.warning(TAG, "initModel: model file is invalid! bin path: " + modelPath + ", param path: " + paramPath);
            return XTCFasConstants.INIT_RESULT.MODEL_LOAD_ERROR;
        }

        // Asset loading is used only when both paths carry the asset prefix, for example turning
        // "assets:/m.bin" into "m.bin". A mixed pair goes to the file-system loader with the
        // prefix still on.
        if (FaceAntiSpoofingUtil.isAssetPath(modelPath) && FaceAntiSpoofingUtil.isAssetPath(paramPath)) {
            // 模型在 Asset 目录，加载走 AssetManager
            modelPath = modelPath.replace(XTCFasConstants.FILE.PATH_PREFIX_ASSET, "");
            paramPath = paramPath.replace(XTCFasConstants.FILE.PATH_PREFIX_ASSET, "");
            nativeHandle = initModel(context.getAssets(), modelPath, paramPath, device);
        } else {
            nativeHandle = initModel(modelPath, paramPath, this.device);
        }

        // A zero handle means native loading failed, so there is nothing to release.
        if (0L == nativeHandle) {
            return XTCFasConstants.INIT_RESULT.MODEL_LOAD_ERROR;
        }

        int result = initParam(nativeHandle,
                config.getInputName(),
                config.getOutputName());
        // initParam returns 0 on failure. The handle is then released, so isInitialized stays
        // false and a later call loads the model again.
        if (result == 0) {
            Logger.warning(TAG, "initModel: sdk param set error!");
            release(nativeHandle);
            nativeHandle = 0;
            return XTCFasConstants.INIT_RESULT.MODEL_CONFIG_SET_ERROR;
        }

        // The threshold is cached only after a full successful load; a config change takes effect
        // on the next load.
        applyThreshold();

        Logger.info(TAG, "initModel: init finish, spend time: " + (System.currentTimeMillis() - startTime) + " ms");
        return XTCFasConstants.INIT_RESULT.SUCCESS;
    }

    private void applyThreshold() {
        this.threshold = config.getThreshold();
    }

    private boolean preProcess(@NonNull Bitmap imageData) {

        // Byte count of the bitmap; a 640x480 bitmap with 4 bytes per pixel needs 1,228,800.
        int size = imageData.getByteCount();
        if (pixelBuffer == null || size != pixelBuffer.capacity()) {
            this.pixelBuffer = ByteBuffer.allocate(size);
        }
        ((Buffer) pixelBuffer).rewind();
        imageData.copyPixelsToBuffer(pixelBuffer);

        // Always succeeds once the copy returns; only the int-array overload can report failure.
        return true;
    }

    private boolean preProcess(int[] imageData, int width, int height, int channels) {
        Bitmap bitmap = FaceAntiSpoofingUtil.generateBitmap(imageData, width, height, channels);
        if (bitmap == null) {
            return false;
        }
        return preProcess(bitmap);
    }

    @NonNull
    private FasResult createFailedResult() {
        FasResult result = new FasResult();
        result.setLive(false);
        return result;
    }

    @NonNull
    private FasResult detectFace(int width, int height, Rect faceRect) {
        // array() works because ByteBuffer.allocate gives a heap buffer with a backing array. The
        // face rect is passed as its four edges.
        float score = detect(nativeHandle, pixelBuffer.array(), width, height, channels,
                faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);
        // The comparison is inclusive: with a threshold of 0.5, a score of exactly 0.5 counts as
        // live.
        return new FasResult(score >= this.threshold, score, threshold);
    }

    private native long initModel(String binFile, String paramFile, int cpuType);

    private native long initModel(AssetManager manager, String binFile, String paramFile, int cpuType);

    private native int initParam(long netPointer, String inputName, String outName);

    private native float detect(long pointer, byte[] image, int width, int height, int channel,
                                int x1, int y1, int x2, int y2);

    private native void release(long pointer);

    /**
     * context and modelFolder are required and checked in build; options are optional.
     */
    public static final class FasSDKBuilder {
        private Context context;
        private String modelFolder;
        private FasSDKOptions options;

        public FasSDKBuilder() {
        }

        public FasSDKBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public FasSDKBuilder setModelFolder(String modelFolder) {
            this.modelFolder = modelFolder;
            return this;
        }

        public FasSDKBuilder setOptions(FasSDKOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Building does not load the model; getInputHeight has to be called before any detection
         * succeeds.
         */
        public FasSDK build() {
            checkNotNull(context, "Context should not be null!");
            checkNotNull(modelFolder, "Model folder path should not be null!");

            FasSDK fasSDK = new FasSDK();
            fasSDK.context = this.context;
            fasSDK.modelFolder = this.modelFolder;
            fasSDK.applyOptions(this.options);

            return fasSDK;
        }

        private void checkNotNull(Object object, String message) throws RuntimeException {
            if (object == null) {
                throw new RuntimeException(message);
            }
        }
    }

    /**
     * Each setter is overridden only to return FasSDKOptions, so chained calls keep the subclass
     * type.
     */
    public static class FasSDKOptions extends FaceDetectorOptions {
        @Override
        public FasSDKOptions setNumThreads(int numThreads) {
            super.setNumThreads(numThreads);
            return this;
        }

        @Override
        public FasSDKOptions setInferDevice(int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

        @Override
        public FasSDKOptions setSmoothCacheSize(int smoothCacheSize) {
            super.setSmoothCacheSize(smoothCacheSize);
            return this;
        }
    }

}
