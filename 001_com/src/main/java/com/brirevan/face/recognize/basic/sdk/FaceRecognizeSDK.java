/*
 * Runs a native face-feature model behind FaceRecognizer. A builder stores the context, model
 * folder and thread options, and loadModel, reached through getInputHeight, reads the config,
 * checks the .bin and .param files, creates a native handle from assets or plain paths, sets its
 * parameters and sizes the input buffer. A nonzero nativeHandle is the only loaded flag:
 * extractFeature returns an empty array until it is set, and init() frees it and resets it to 0.
 * Each extraction scales the image into the one reusable inputBuffer and passes its bytes to
 * native recognize, so calls on one instance share that buffer.
 */
package com.brirevan.face.recognize.basic.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.brirevan.face.recognize.basic.bean.FRSDKConfig;
import com.brirevan.face.recognize.basic.data.FaceRecognizeConstants;
import com.brirevan.i3launcher.CompareResult;
import com.brirevan.i3launcher.FaceRecognizeLogger;
import com.brirevan.i3launcher.FaceRecognizeUtil;
import com.brirevan.i3launcher.FaceRecognizer;
import com.brirevan.i3launcher.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class FaceRecognizeSDK implements FaceRecognizer{
    private static final String TAG = "FaceRecognizeSDKMbf512";

    /**
     * Used both to size inputBuffer and as the channel count handed to native recognize.
     */
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * loadModel treats an initParam result equal to this value as failure.
     */
    private static final int DEFAULT_FLAG_ZERO = 0;
    private static final int DEFAULT_FLAG_ONE = 1;

    private Context context;
    private String modelFolder;

    private int bytesPerPixel = BYTES_PER_PIXEL;
    private int numThreads, device;
    private float similarityThreshold;
    private ByteBuffer inputBuffer;
    private int inputWidth, inputHeight;
    private FRSDKConfig config;
    /**
     * Both extractFeature overloads return this same zero-length instance on every failure, so
     * callers detect failure by a length of 0.
     */
    private float[] EMPTY_FEATURE = new float[0];

    /**
     * Handle returned by native initModel. 0 means no model is loaded, and every later native call
     * takes this value as its model argument.
     */
    private long nativeHandle;

    /**
     * Null options fall back to a fresh InitOptions, so numThreads and device take that class's
     * defaults.
     */
    private void applyOptions(InitOptions options) {
        Logger.info(TAG, "initOptions: " + options);
        if (options == null) {
            options = new InitOptions();
        }
        this.numThreads = options.getNumThreads();
        this.device = options.getInferDevice();
    }

    @Override
    public int getInputWidth() {
        return isModelLoaded() ? 2 : DEFAULT_FLAG_ONE;
    }

    @Override
    public int getInputHeight() {
        // Runs loadModel and returns its INIT_RESULT code. After a successful load, later calls
        // return SUCCESS at once without reloading.
        int result = loadModel();
        FaceRecognizeLogger.info(TAG, "initSDK: result: " + result);
        return result;
    }

    @Override
    public int getFeatureSize() {
        return config.getFeatureVersion();
    }

    @Override
    public float[] extractFeature(Bitmap bitmap) {
        // The handle is checked first because preprocessing needs inputWidth, inputHeight and
        // inputBuffer, and only loadModel sets them.
        if (!isModelLoaded()) {
            FaceRecognizeLogger.warn(TAG, "recognize: client has not init!");
            return EMPTY_FEATURE;
        }
        if (!preprocessBitmap(bitmap)) {
            Logger.warning(TAG, "recognize: pre process error!");
            return EMPTY_FEATURE;
        }
        return runRecognize();
    }

    @Override
    public float[] extractFeature(int[] pixels, int width, int height, int bytesPerPixel) {
        if (!isModelLoaded()) {
            FaceRecognizeLogger.warn(TAG, "recognize: client has not init!");
            return EMPTY_FEATURE;
        }
        if (!preprocessPixels(pixels, width, height, bytesPerPixel)) {
            Logger.warning(TAG, "recognize: pre process error!");
            return EMPTY_FEATURE;
        }
        return runRecognize();
    }

    @Override
    public void setThreshold(float threshold) {
        // The value lasts until the next full loadModel overwrites it with the config threshold.
        // loadModel skips that step when a model is already loaded, so only a reload after init()
        // resets it.
        this.similarityThreshold = threshold;
        Logger.info(TAG, "changeSimilarityThreshold: " + similarityThreshold);
    }

    @Override
    public CompareResult compare(float[] featureA, float[] featureB) {
        // Uses cosine comparison against the current threshold. Before any load that threshold is
        // 0, unless setThreshold was called.
        return FaceRecognizeUtil.compareFeatures(FaceRecognizeConstants.SIMILARITY.COMPARE_TYPE.COSINE,
                this.similarityThreshold, featureA, featureB);
    }

    @Override
    public void init() {
        // Frees the native model and zeroes the handle, so isModelLoaded turns false and the next
        // loadModel builds a new model. release is called even when the handle is already 0.
        release(nativeHandle);
        nativeHandle = 0;
        Logger.info(TAG, "release sdk.");
    }

    private boolean isModelLoaded() {
        return nativeHandle != 0;
    }

    private int loadModel() {
        // The early return keeps the existing handle and does not reread the config or the
        // threshold.
        if (isModelLoaded()) {
            return FaceRecognizeConstants.INIT_RESULT.SUCCESS;
        }
        long before = System.currentTimeMillis();

        // A null config stops loading before any native call, and the handle stays 0.
        config = FaceRecognizeUtil.loadSDKConfig(modelFolder);
        Logger.info(TAG, "initModel: sdk config: " + config);
        if (config == null) {
            Logger.warning(TAG, "initModel: sdk config load error!");
            return FaceRecognizeConstants.INIT_RESULT.MODEL_CONFIG_ERROR;
        }

        // 读取模型
        String modelPath = FaceRecognizeUtil.getBinPath(modelFolder, config.getModelName());
        String paramPath = FaceRecognizeUtil.getParamPath(modelFolder, config.getModelName());

        Logger.info(TAG, "initModel: modelPath: " + modelPath + ", paramPath: " + paramPath);

        // Both files must pass the check; if either fails, the method returns MODEL_LOAD_ERROR
        // without creating a handle.
        boolean validBin = FaceRecognizeUtil.isModelFileValid(context, modelPath);
        boolean validParam = FaceRecognizeUtil.isModelFileValid(context, paramPath);

        if (!validBin || !validParam) {
            Logger.warning(TAG, "initModel: model file is invalid! bin path: " + modelPath +
                    ", param path: " + paramPath);
            return FaceRecognizeConstants.INIT_RESULT.MODEL_LOAD_ERROR;
        }

        // The AssetManager overload runs only when both paths carry the asset prefix. The prefix
        // is removed so the paths are relative to the assets root; for example, assets:/m/x.bin
        // becomes m/x.bin. A mixed pair goes to the plain-path overload unchanged.
        if (FaceRecognizeUtil.isAssetPath(modelPath) && FaceRecognizeUtil.isAssetPath(paramPath)) {
            modelPath = modelPath.replace(FaceRecognizeConstants.FILE.PATH_PREFIX_ASSET, "");
            paramPath = paramPath.replace(FaceRecognizeConstants.FILE.PATH_PREFIX_ASSET, "");
            nativeHandle = initModel(context.getAssets(), modelPath, paramPath, numThreads);
        } else {
            nativeHandle = initModel(modelPath, paramPath, numThreads);
        }

        // A zero handle leaves isModelLoaded false, so a later call retries the whole load.
        if (0 == nativeHandle) {
            return FaceRecognizeConstants.INIT_RESULT.MODEL_LOAD_ERROR;
        }
        // 读取参数
        if (initParam(nativeHandle, config.getFeatureLength(), config.getInputName(),
                config.getOutputName()) == DEFAULT_FLAG_ZERO) {
            // The handle is released and zeroed here so that a model whose parameters were not set
            // is never reported as loaded.
            Logger.warning(TAG, "initModel: sdk param set error!");
            release(nativeHandle);
            nativeHandle = 0;
            return FaceRecognizeConstants.INIT_RESULT.MODEL_CONFIG_SET_ERROR;
        }
        // The config threshold is applied only on a successful load, so a value from setThreshold
        // before loading is overwritten here.
        applyFeatureThreshold();

        long after = System.currentTimeMillis();

        Logger.info(TAG, "initModel: init finish, spend time: " + (after - before) + " ms");
        // The buffer is sized only after the handle exists because getInputSize queries the loaded
        // model; extractFeature relies on this step having run.
        initInputBuffer();

        return FaceRecognizeConstants.INIT_RESULT.SUCCESS;
    }

    private void applyFeatureThreshold() {
        similarityThreshold = config.getFeatureThreshold();
    }

    private void initInputBuffer() {
        // size[0] is the width and size[1] is the height. For example, a 112 by 112 input gives a
        // buffer of 112*112*4 = 50176 bytes.
        int[] size = getInputSize(nativeHandle);
        Logger.info(TAG, "initModelInputBuffer: input size: " + Arrays.toString(size));
        this.inputWidth = size[0];
        this.inputHeight = size[1];

        // allocate creates a heap buffer, so array() in runRecognize returns its backing bytes.
        inputBuffer = ByteBuffer.allocate(inputWidth * inputHeight * bytesPerPixel);
    }

    private boolean preprocessBitmap(Bitmap bitmap) {
        // 转为指定大小图像
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, inputWidth, inputHeight, true);
        ((Buffer) inputBuffer).rewind();
        // The buffer is rewound first because copyPixelsToBuffer writes from the current position
        // and advances it; without the rewind, a second frame would start at the end and overflow.
        // The Buffer cast binds the call to Buffer.rewind, which older runtimes also have.
        bitmapScaled.copyPixelsToBuffer(inputBuffer);
        // This method only ever returns true; problems in scaling or copying surface as exceptions
        // instead.
        return true;
    }

    private boolean preprocessPixels(int[] pixels, int width, int height, int bytesPerPixel) {
        // If generateBitmap returns null, preprocessing fails and extraction yields EMPTY_FEATURE.
        Bitmap bitmap = FaceRecognizeUtil.generateBitmap(pixels, width, height, bytesPerPixel);
        if (bitmap == null) {
            return false;
        }
        return preprocessBitmap(bitmap);
    }

    private float[] runRecognize() {
        // Passes the whole backing array along with the model's input size, using bytesPerPixel as
        // the channel count.
        return recognize(nativeHandle, inputBuffer.array(), inputWidth, inputHeight, bytesPerPixel);
    }


    private native long initModel(AssetManager mgr, String binPath, String paramPath, int numberOfThread);

    private native long initModel(String binPath, String paramPath, int numberOfThread);

    private native int initParam(long model, int featureLength, String inputName, String outputName);

    private native void release(long model);

    private native float[] recognize(long model, byte[] image, int imageWidth, int imageHeight,
                             int imageChannel);

    private native int[] getInputSize(long model);


    @Override
    public void release3() {

    }

    /**
     * Overrides the setters only to narrow their return type, so chained calls still yield an
     * InitOptions for setOptions.
     */
    public static class InitOptions extends FaceRecognizer.FaceRecognizerOptions {
        @Override
        public InitOptions setNumThreads(int numberOfThread) {
            super.setNumThreads(numberOfThread);
            return this;
        }

        @Override
        public InitOptions setInferDevice(int device) {
            super.setInferDevice(device);
            return this;
        }
    }

    // ---- 建造者 ------
    public static final class FaceRecognizeSDKBuilder {
        private String modelFolder;
        private Context context;
        private InitOptions options;

        public FaceRecognizeSDKBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public FaceRecognizeSDKBuilder setModelFolder(String modelFolder) {
            this.modelFolder = modelFolder;
            return this;
        }

        public FaceRecognizeSDKBuilder setOptions(InitOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Throws RuntimeException if context or modelFolder is null; options may be null. Building
         * loads nothing, so the model is first read when loadModel runs.
         */
        public FaceRecognizeSDK build() {
            checkNotNull(context, "Context should not be null!");
            checkNotNull(modelFolder, "Model folder path should not be null!");

            FaceRecognizeSDK sdk = new FaceRecognizeSDK();
            sdk.context = context;
            sdk.modelFolder = modelFolder;
            sdk.applyOptions(options);

            return sdk;
        }

        private void checkNotNull(Object target, String message) throws RuntimeException {
            if (target == null) {
                throw new RuntimeException(message);
            }
        }
    }
}
