/*
 * Runs face enrollment, unlock, deletion and listing against a face engine on one background
 * HandlerThread, so each public request only posts a message and returns at once. start creates
 * the thread and queues the engine build, and each later call becomes a message that SdkHandler
 * routes to a private worker method. That method checks the engine, runs the converter on raw data
 * where needed, calls the engine and reports to the listener. The engine field is touched only on
 * the worker thread, while the listener and the converter, which callers may swap from other
 * threads, each have their own lock. start must run before any other request, because the handler
 * exists only after it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brirevan.face.unlock.basic.bean.FaceDataInfo;
import com.brirevan.face.unlock.basic.widget.EnrollDebugView;
import com.brirevan.face.unlock.basic.widget.UnlockDebugView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 异步人脸解锁的SDK对象，所有对外的操作都是异步的，并且只能由外部通过{@link #setCallback(Listener)}方法
 * 提供至少一个获取数据的监听器对象。除了注册和识别接口需要外部提供数据的转换器对象，转换器对象通过
 * {@link #setTransformer(Transformer2)}来设置。
 */
public class FaceUnlockAsyncSdk implements FaceController {
    private static final String TAG = "AcmeFaceUnlockAsyncSDK";

    private static final String HANDLER_TAG = TAG + "_AsyncHandler";

    /**
     * Message codes read by SdkHandler.handleMessage; each code maps to one worker method.
     */
    protected static final int MSG_INIT = 0;

    protected static final int MSG_RELEASE = 1;

    protected static final int MSG_ENROLL = 2;

    protected static final int MSG_UNLOCK = 3;

    protected static final int MSG_DELETE_FACE = 4;

    protected static final int MSG_DELETE_ALL_FACES = 5;

    protected static final int MSG_SAVE_FEATURE = 6;

    protected static final int MSG_GET_ENROLL_FACES = 7;

    /**
     * Filled by Builder.build and read on the worker thread when initSdk builds the engine.
     */
    private Context context;

    private String dataRootPath;

    private String modelFolderPath;

    /**
     * Built in initSdk and set to null in releaseSdk. It is used only by methods that run on the
     * handler thread, so it needs no lock. The enroll, unlock, save and delete handlers return
     * early while it is null.
     */
    private FaceUnlockEngine unlockSdk;

    /**
     * Defaults to 1 in the Builder and is passed to the engine as its recognize mode.
     */
    private int enrollMode;

    private FaceEnrollConfig enrollConfig = new FaceEnrollConfig();

    private FaceUnlockConfig unlockConfig = new FaceUnlockConfig();

    /**
     * Null while paused or before setCallback; results produced in that time are computed but
     * never delivered.
     */
    private Listener listener;

    /**
     * Held while a callback runs on the worker thread, so setCallback or pause from another thread
     * waits until the current callback returns.
     */
    private final Object listenerLock = new Object();

    /**
     * Held for the whole transform call, so setTransformer blocks while a conversion is in
     * progress.
     */
    private final Object converterLock = new Object();

    private Transformer2 dataConverter;

    /**
     * Replaced together with handler on each start.
     */
    private Looper looper;

    private SdkHandler handler;

    private FaceUnlockAsyncSdk() {

    }

    @Override
    public void start() {
        createHandler();
        // Init is the first message on the new thread, so it runs before any request queued after
        // start returns.
        handler.sendEmptyMessage(MSG_INIT);
    }

    @Override
    public void stop() {
        UnlockLog.info(TAG, "release.");
        // Queued behind any pending messages. After it runs the worker thread ends, and later
        // requests are dropped until start is called again.
        handler.sendEmptyMessage(MSG_RELEASE);
        looper.quitSafely();
    }

    @Override
    public void setCallback(Listener listener) {
        synchronized (listenerLock) {
            this.listener = listener;
        }
    }

    @Override
    public void pause() {
        synchronized (listenerLock) {
            // Clears only the listener; queued requests still run against the engine, but their
            // results reach no one.
            this.listener = null;
        }
    }

    @Override
    public void setTransformer(Transformer2 dataConverter) {
        synchronized (converterLock) {
            this.dataConverter = dataConverter;
        }
    }

    @Override
    public void setObserver(EnrollData data) {
        // Drops any enroll request still waiting so that only the newest one runs; a request
        // already running on the worker thread still finishes.
        handler.removeMessages(MSG_ENROLL);
        Message message = handler.obtainMessage(MSG_ENROLL);
        message.obj = data;
        handler.sendMessage(message);
    }

    @Override
    public void putParam(final String imageFilePath, final int enrollMode) {
        UnlockLog.debug(TAG, "saveFeature: imagePath = [" + imageFilePath + "], enrollMode = ["
                + enrollMode + "]");
        // Not coalesced: each call queues its own save, with the path in obj and the mode in arg1.
        Message message = handler.obtainMessage(MSG_SAVE_FEATURE);
        message.obj = imageFilePath;
        message.arg1 = enrollMode;
        handler.sendMessage(message);
    }

    @Override
    public void setErrorHandler(UnlockData data) {
        // Coalesced the same way as enrolling, so a burst of unlock frames leaves at most one
        // waiting, the latest.
        handler.removeMessages(MSG_UNLOCK);
        Message message = handler.obtainMessage(MSG_UNLOCK);
        message.obj = data;
        handler.sendMessage(message);
    }

    @Override
    public void resume() {
        UnlockLog.debug(TAG, "getEnrollFaceDatas.");
        // Queues a request whose reply, the list of enrolled face data, arrives through
        // onEnrollFaceDatas.
        handler.sendEmptyMessage(MSG_GET_ENROLL_FACES);
    }

    @Override
    public void setState(final int faceId) {
        UnlockLog.debug(TAG, "deleteFace: faceId = [" + faceId + "]");
        Message message = handler.obtainMessage(MSG_DELETE_FACE);
        // The face id travels in arg1, and each call queues its own delete.
        message.arg1 = faceId;
        handler.sendMessage(message);
    }

    @Override
    public void release() {
        UnlockLog.info(TAG, "deleteAllFace.");
        // The result arrives through onDeleteAllResult.
        handler.sendEmptyMessage(MSG_DELETE_ALL_FACES);
    }

    private void createHandler() {
        // Each start makes a new thread and replaces looper and handler, so later requests go to
        // the newest thread.
        HandlerThread handlerThread = new HandlerThread(HANDLER_TAG);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new SdkHandler(looper, this);
    }

    private void initSdk() {
        unlockSdk = new FaceSdkBuilder.Builder()
                .setContext(context)
                .setDataRootPath(dataRootPath)
                .setModelFolderPath(modelFolderPath)
                .setRecognizeMode(enrollMode)
                .setEnrollConfig(enrollConfig)
                .setUnlockConfig(unlockConfig)
                .build();
        // The value reported as the init result is what the engine's getFaceCount returns.
        final int initResult = unlockSdk.getFaceCount();
        UnlockLog.info(TAG, "initAsync: initResult: " + initResult);
        synchronized (listenerLock) {
            if (null != listener) {
                listener.onInitResult(initResult);
            }
        }
    }

    private void releaseSdk() {
        // Clears faces through the engine, then drops the reference so that a fresh start builds a
        // new engine.
        unlockSdk.clearFaces();
        unlockSdk = null;
    }

    private void enrollAsync(EnrollData data) {
        if (null == unlockSdk) {
            UnlockLog.warn(TAG, "enrollAsync: Face unlock sdk is null!");
            return;
        }
        FaceImage faceImage = null;
        synchronized (converterLock) {
            if (null != dataConverter) {
                faceImage = dataConverter.transform(data.getFaceData());
            }
        }
        // With no converter, or with a converter that returns null, the request ends with a
        // warning and the listener hears nothing.
        if (null != faceImage) {
            int result = unlockSdk.registerFace(faceImage.getBitmap(), data.getEnrollMode());
            // Writes the result into the caller's own object, which is then passed back, so the
            // listener can match it by id.
            data.setResult(result);
            synchronized (listenerLock) {
                if (null != listener) {
                    listener.onEnrollResult(data);
                }
            }
        } else {
            UnlockLog.warn(TAG, "enrollAsync: convert data is null!");
        }
    }

    private void enrollImagePathAsync(String imagePath, int enrollMode) {
        if (null == unlockSdk) {
            UnlockLog.warn(TAG, "enrollImagePathAsync: Face unlock sdk is null!");
            return;
        }
        // Path-based enroll skips the converter and hands the path to the engine directly.
        int result = unlockSdk.registerFaceFile(imagePath, enrollMode);
        synchronized (listenerLock) {
            if (null != listener) {
                listener.onSaveFeatureResult(imagePath, result);
            }
        }
    }

    private void unlockAsync(UnlockData data) {
        if (null == unlockSdk) {
            UnlockLog.warn(TAG, "unlockAsync: Face unlock sdk is null!");
            return;
        }
        FaceImage faceImage = null;
        synchronized (converterLock) {
            if (null != dataConverter) {
                faceImage = dataConverter.transform(data.getData());
            }
        }
        if (null != faceImage) {
            // Follows the same converter rules as enrollAsync; the comparison result is stored in
            // data, and that object is handed to onUnlockResult.
            CompareResult2 result = unlockSdk.recognizeBitmap(faceImage.getBitmap());
            data.setResult(result);
            synchronized (listenerLock) {
                if (null != listener) {
                    listener.onUnlockResult(data);
                }
            }
        } else {
            UnlockLog.warn(TAG, "enrollAsync: convert data error!");
        }
    }

    private void deleteFaceIdAsync(int faceId) {
        if (null == unlockSdk) {
            UnlockLog.warn(TAG, "deleteFaceIdAsync: Face unlock sdk is null!");
            return;
        }
        // Reports the engine's boolean as given, paired with the face id so the listener can tell
        // replies apart.
        boolean deleteResult = unlockSdk.deleteFace(faceId);
        UnlockLog.debug(TAG, "deleteFaceIdAsync: faceId = [" + faceId + "], "
                + "delete result = [" + deleteResult + "]");
        synchronized (listenerLock) {
            if (null != listener) {
                listener.onDeleteResult(faceId, deleteResult);
            }
        }
    }

    private void deleteAllFaceAsync() {
        if (null == unlockSdk) {
            UnlockLog.warn(TAG, "deleteAllFaceAsync: Face unlock sdk is null!");
            return;
        }
        // The value reported as the delete-all result is what isInitialized returns.
        boolean deleteResult = unlockSdk.isInitialized();
        UnlockLog.debug(TAG, "deleteAllFaceAsync: delete result = [" + deleteResult + "]");
        synchronized (listenerLock) {
            if (null != listener) {
                listener.onDeleteAllResult(deleteResult);
            }
        }
    }

    private void getEnrollFaceDatasAsync() {
        // Starts as an empty list, so a missing engine still produces a callback with an empty
        // list rather than no reply.
        List<FaceDataInfo> faceDataList = new ArrayList<>();
        if (null == unlockSdk) {
            UnlockLog.warn(TAG, "getEnrollFaceDatasAsync: Face unlock sdk is null!");
        } else {
            faceDataList = unlockSdk.getFaceDataList();
        }
        synchronized (listenerLock) {
            if (null != listener) {
                listener.onEnrollFaceDatas(faceDataList);
            }
        }
    }

    /**
     * Each method is called on the worker thread with listenerLock held, so a long callback delays
     * every queued request.
     */
    public interface Listener {
        void onInitResult(int result);

        void onDeleteResult(int faceId, boolean result);

        void onEnrollResult(EnrollData data);

        void onUnlockResult(UnlockData data);

        void onSaveFeatureResult(String imagePath, int result);

        void onEnrollFaceDatas(List<FaceDataInfo> datas);

        void onDeleteAllResult(boolean result);
    }

    /**
     * Static, and holds the SDK only weakly, so queued messages do not keep the SDK reachable;
     * once the SDK is collected, the remaining messages are ignored.
     */
    static final class SdkHandler extends Handler {
        private final WeakReference<FaceUnlockAsyncSdk> sdkWeakRef;

        public SdkHandler(Looper looper, FaceUnlockAsyncSdk sdk) {
            super(looper);
            sdkWeakRef = new WeakReference<>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceUnlockAsyncSdk sdk = sdkWeakRef.get();
            if (null == sdk) {
                return;
            }

            // Codes without a case are ignored.
            switch (msg.what) {
                case MSG_INIT:
                    sdk.initSdk();
                    break;
                case MSG_RELEASE:
                    sdk.releaseSdk();
                    break;
                case MSG_ENROLL:
                    sdk.enrollAsync((EnrollData) msg.obj);
                    break;
                case MSG_UNLOCK:
                    sdk.unlockAsync((UnlockData) msg.obj);
                    break;
                case MSG_DELETE_FACE:
                    sdk.deleteFaceIdAsync(msg.arg1);
                    break;
                case MSG_DELETE_ALL_FACES:
                    sdk.deleteAllFaceAsync();
                    break;
                case MSG_SAVE_FEATURE:
                    sdk.enrollImagePathAsync((String) msg.obj, msg.arg1);
                    break;
                case MSG_GET_ENROLL_FACES:
                    sdk.getEnrollFaceDatasAsync();
                    break;
            }
        }
    }

    /**
     * Collects the settings for one SDK; build returns it typed as FaceController.
     */
    public static class Builder {
        private Context context;

        private String dataRootPath;

        private String modelFolderPath;

        /**
         * Used when setEnrollMode is not called.
         */
        private int enrollMode = 1;

        private FaceEnrollConfig enrollConfig = new FaceEnrollConfig();

        private FaceUnlockConfig unlockConfig = new FaceUnlockConfig();

        public Builder setContext(Context context) {
            // Keeps only the application context, so a passed Activity is not retained; a null
            // context throws NullPointerException here.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setDataRootPath(String dataRootPath) {
            this.dataRootPath = dataRootPath;
            return this;
        }

        public Builder setModelFolderPath(String modelFolderPath) {
            this.modelFolderPath = modelFolderPath;
            return this;
        }

        public Builder setEnrollMode(int enrollMode) {
            this.enrollMode = enrollMode;
            return this;
        }

        /**
         * Sets the FAS check flag in the enroll config.
         */
        public Builder setEnrollDebug(boolean isCheckFas) {
            enrollConfig.setCheckFas(isCheckFas);
            return this;
        }

        public Builder setEnrollDebugView(boolean isDebugVisible, EnrollDebugView debugView) {
            enrollConfig.setDebugVisible(isDebugVisible);
            enrollConfig.setDebugView(debugView);
            return this;
        }

        public Builder setUnlockLevel(int level) {
            unlockConfig.setUnlockMode(level);
            return this;
        }

        public Builder setUnlockDebug(boolean isCheckFas) {
            unlockConfig.setCheckFas(isCheckFas);
            return this;
        }

        public Builder setUnlockOption(boolean useOcclusion) {
            unlockConfig.setCheckOcclusion(useOcclusion);
            return this;
        }

        public Builder setUnlockDebugView(boolean isDebugVisible, UnlockDebugView debugView) {
            unlockConfig.setDebugVisible(isDebugVisible);
            unlockConfig.setDebugView(debugView);
            return this;
        }

        /**
         * Throws RuntimeException naming the first missing setting. The two config objects are
         * handed over by reference, so later builder calls also change the built SDK's settings,
         * and a second build shares them.
         */
        public FaceController build() {
            checkNotNull(context, "Context should not be null!");
            checkNotNull(dataRootPath, "Data root path should not be null!");
            checkNotNull(modelFolderPath, "Model folder path should not be null!");
            checkNotNull(enrollConfig, "Enroll config should not be null!");
            checkNotNull(unlockConfig, "Unlock config path should not be null!");

            // The private constructor leaves Builder as the only place an SDK is created.
            FaceUnlockAsyncSdk sdk = new FaceUnlockAsyncSdk();
            sdk.context = context;
            sdk.dataRootPath = dataRootPath;
            sdk.modelFolderPath = modelFolderPath;
            sdk.enrollMode = enrollMode;
            sdk.enrollConfig = enrollConfig;
            sdk.unlockConfig = unlockConfig;
            UnlockLog.info(TAG, "builder: dataRootPath = [" + dataRootPath + "]"
                    + ", modelFolderPath = [" + modelFolderPath + "]"
                    + ", faceEnrollConfig: " + enrollConfig
                    + ", faceUnlockConfig: " + unlockConfig);

            return sdk;
        }

        private void checkNotNull(Object reference, String errorMessage) throws RuntimeException {
            if (null == reference) {
                throw new RuntimeException(errorMessage);
            }
        }
    }
}
