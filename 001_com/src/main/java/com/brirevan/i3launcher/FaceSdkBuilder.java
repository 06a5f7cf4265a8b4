/*
 * Implements FaceUnlockEngine as a façade that, once initialized, drives a recognizer, a face data
 * store, an enroll client and an unlock client, all sharing one thread pool. Instances come only
 * from Builder.build, which sets the paths, context and configs. getFaceCount() then runs
 * initialization, which must succeed before enrollment, recognition, detection or deletion do any
 * work. Each public method takes the same lock and hands off to a private *Internal method; most
 * of these return a neutral value (0, a CompareResult2 of 0, an empty list or false) unless
 * sdkState is 2. clearFaces() tears everything down, release() only clears per-run state, and
 * phases are timed through FaceEnrollTracker.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.unlock.basic.bean.FaceDataInfo;
import com.brirevan.face.unlock.basic.widget.EnrollDebugView;
import com.brirevan.face.unlock.basic.widget.UnlockDebugView;
import com.brirevan.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceSdkBuilder implements FaceUnlockEngine {
    private static final String TAG = "XTCFaceUnlockSDK";
    private FaceEnrollClientApi enrollClient;
    private FaceRecognizer2 recognizeClient;
    private FaceDataStore dataManager;
    private FaceDetector3 unlockClient;
    private ThreadPoolExecutor threadPool;
    private String dataRootPath;
    private String modelFolderPath;
    private Context context;
    private int recognizeMode;
    private boolean initialized = false;
    private FaceEnrollConfig enrollConfig = new FaceEnrollConfig();
    private FaceUnlockConfig unlockConfig = new FaceUnlockConfig();
    // SDK 状态：1 空闲，2 已初始化，3 已释放
    private final AtomicInteger sdkState = new AtomicInteger(1);
    /**
     * Guards every public entry point, so init, release, enrollment and recognition never overlap
     * on one instance.
     */
    private final Object lock = new Object();

    static {
        // Loads the native library once, when the class is initialized; if the library cannot be
        // found, the class fails to load with UnsatisfiedLinkError.
        System.loadLibrary("XTCUnlock");
    }

    /**
     * Only Builder.build creates instances.
     */
    private FaceSdkBuilder() {

    }

    @Override
    public int getFaceCount() {
        synchronized (lock) {
            UnlockLog.info(TAG, "init...start");
            int ret = initInternal();
            UnlockLog.info(TAG, "init...finish. init result: " + ret);
            return ret;
        }
    }

    @Override
    public void clearFaces() {
        synchronized (lock) {
            UnlockLog.info(TAG, "release...start");
            releaseInternal();
            UnlockLog.info(TAG, "release...finish");
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            UnlockLog.info(TAG, "clearRunningCache...start");
            clearRunningCacheInternal();
            UnlockLog.info(TAG, "clearRunningCache...finish");
        }
    }

    @Override
    public String getFaceImagePath(Bitmap bitmap) {
        synchronized (lock) {
            return recognizeClient.hashImage(bitmap);
        }
    }

    @Override
    public void setThreshold(float threshold) {
        synchronized (lock) {
            if (getSdkState() != 2) {
                UnlockLog.warn(TAG, "setThreshold: sdk has not init!");
                return;
            }
            recognizeClient.setThreshold(threshold);
        }
    }

    @Override
    public void setLivenessThreshold(float livenessThreshold) {
        synchronized (lock) {
            recognizeClient.setLiveThreshold(livenessThreshold);
        }
    }

    @Override
    public int registerFace(Bitmap bitmap, int faceYaw) {
        synchronized (lock) {
            UnlockLog.info(TAG, "saveFeature...start");
            int enrollResult = saveFeatureInternal(bitmap, faceYaw);
            UnlockLog.info(TAG, "saveFeature...finish. enrollResult: " + enrollResult);
            return enrollResult;
        }
    }

    @Override
    public int checkFrame(byte[] data, int width, int height, int cameraOrientation, int faceYaw) {
        synchronized (lock) {
            UnlockLog.info(TAG, "saveFeature...start");
            int enrollResult = saveFeatureInternal(data, width, height, cameraOrientation, faceYaw);
            UnlockLog.info(TAG, "saveFeature...finish. enrollResult: " + enrollResult);
            return enrollResult;
        }
    }

    @Override
    public int registerNamedFace(Bitmap bitmap, String bitmapPath, int faceYaw) {
        synchronized (lock) {
            UnlockLog.info(TAG, "saveFeatureByCache...start");
            int enrollResult = saveFeatureByCacheInternal(bitmap, bitmapPath, faceYaw);
            UnlockLog.info(TAG, "saveFeatureByCache...finish. enrollResult: " + enrollResult);
            return enrollResult;
        }
    }

    @Override
    public int registerFaceFile(String faceImagePath, int faceYaw) {
        synchronized (lock) {
            UnlockLog.info(TAG, "saveFeature...start");
            int enrollResult = saveFeatureInternal(faceImagePath, faceYaw);
            UnlockLog.info(TAG, "saveFeature...finish. enrollResult: " + enrollResult);
            return enrollResult;
        }
    }

    @Override
    public CompareResult2 recognizeBitmap(Bitmap bitmap) {
        synchronized (lock) {
            UnlockLog.info(TAG, "compare...start");
            CompareResult2 compareResult = compareInternal(bitmap);
            UnlockLog.info(TAG, "compare...finish. compareResult: " + compareResult);
            return compareResult;
        }
    }

    @Override
    public CompareResult2 recognizeYuv(byte[] data, int width, int height, int cameraOrientation) {
        synchronized (lock) {
            UnlockLog.info(TAG, "compare...start");
            CompareResult2 compareResult = compareInternal(data, width, height, cameraOrientation);
            UnlockLog.info(TAG, "compare...finish. compareResult: " + compareResult);
            return compareResult;
        }
    }

    @Override
    public CompareResult2 recognizeFile(String imagePath) {
        synchronized (lock) {
            UnlockLog.info(TAG, "compareByCache...start");
            CompareResult2 compareResult = compareByCacheInternal(imagePath);
            UnlockLog.info(TAG, "compareByCache...finish. compareResult: " + compareResult);
            return compareResult;
        }
    }

    @Override
    public List<FaceBean> detectFaces(Bitmap bitmap) {
        synchronized (lock) {
            UnlockLog.info(TAG, "faceDetect...start");
            List<FaceBean> faceBeans = detectFacesInternal(bitmap);
            UnlockLog.info(TAG, "faceDetect...finish. ");
            return faceBeans;
        }
    }

    @Override
    public List<FaceDataInfo> getFaceDataList() {
        synchronized (lock) {
            return getEnrollFaceDatasInternal();
        }
    }

    @Override
    public boolean deleteFace(int id) {
        synchronized (lock) {
            UnlockLog.info(TAG, "deleteFace...start");
            boolean deleteResult = deleteFaceInternal(id);
            UnlockLog.info(TAG, "deleteFace...finish. Face id: " + id + ", result: " + deleteResult);
            return deleteResult;
        }
    }

    @Override
    public boolean isInitialized() {
        synchronized (lock) {
            FaceEnrollTracker.start(FaceEnrollTracker.taskDeleteAllFace);
            boolean deleteAllResult = deleteAllFaceInternal();
            UnlockLog.info(TAG, "deleteAllFace: result: " + deleteAllResult);
            FaceEnrollTracker.end(FaceEnrollTracker.taskDeleteAllFace);
            return deleteAllResult;
        }
    }

    /**
     * Steps run in a fixed order: data folder, thread pool, client construction, executor binding,
     * client readiness, cross-binding, then feature loading. Each failure returns 2 and leaves the
     * state unchanged, and a lap of taskSdkInit is logged after each phase.
     */
    private int initInternal() {
        FaceEnrollTracker.start(FaceEnrollTracker.taskSdkInit);
        // Once init has succeeded, repeated calls return 2 here rather than re-running setup.
        if (getSdkState() != 1) {
            UnlockLog.warn(TAG, "onInit: sdk state is not idle! state: " + getSdkState());
            return 2;
        }
        UnlockLog.info(TAG, "onInit: start init.");
        // 创建根文件夹
        if (!FileUtils.createOrExistsDir(dataRootPath)) {
            UnlockLog.info(TAG, "onInit: create root folder error!");
            return 2;
        }

        FaceEnrollTracker.recordLap(FaceEnrollTracker.taskSdkInit, FaceEnrollTracker.taskInitDataFolderFinish);

        // 创建线程池
        threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new FaceUnlockThreadFactory());

        FaceEnrollTracker.recordLap(FaceEnrollTracker.taskSdkInit, FaceEnrollTracker.taskCreateThreadPoolFinish);

        // 实例化
        recognizeClient = new FaceRecognizeClient(context, modelFolderPath, recognizeMode);
        dataManager = new FaceDataManager(dataRootPath);
        enrollClient = new FaceEnrollClient(enrollConfig);
        unlockClient = new FaceUnlockClient(unlockConfig);

        // 绑定线程池
        unlockClient.setExecutor(threadPool);
        enrollClient.setExecutor(threadPool);
        recognizeClient.setExecutor(threadPool);

        FaceEnrollTracker.recordLap(FaceEnrollTracker.taskSdkInit, FaceEnrollTracker.taskBindThreadPoolFinish);

        // 初始化内部client & 判断初始化结果
        boolean initClientResult = initClient();

        FaceEnrollTracker.recordLap(FaceEnrollTracker.taskSdkInit, FaceEnrollTracker.taskInitClientFinish);

        if (!initClientResult) {
            UnlockLog.info(TAG, "onInit: client init failed!");
            // initClient has already shut the clients down on this failure, so only the pool is
            // left to stop.
            threadPool.shutdown();
            return 2;
        }

        // 绑定 client
        enrollClient.setRecognizer(recognizeClient);
        enrollClient.setDataStore(dataManager);
        unlockClient.setRecognizer(recognizeClient);
        unlockClient.setDataStore(dataManager);

        FaceEnrollTracker.recordLap(FaceEnrollTracker.taskSdkInit, FaceEnrollTracker.taskBindClientFinish);

        // 初始化人脸数据 & 判断初始化结果
        boolean initFeatureResult = initFaceFeature();

        FaceEnrollTracker.recordLap(FaceEnrollTracker.taskSdkInit, FaceEnrollTracker.taskInitFaceFeatureFinish);

        // State becomes 2 only here, after the features load; on failure the pool is stopped and
        // the state stays 1.
        if (initFeatureResult) {
            setSdkState(2);
        } else {
            threadPool.shutdown();
        }

        int result = initFeatureResult ? 1 : 2;
        UnlockLog.info(TAG, "onInit: result = [" + result + "]");

        FaceEnrollTracker.end(FaceEnrollTracker.taskSdkInit);

        return result;
    }

    private void releaseInternal() {
        // Only an initialized SDK is released; calls in state 1 or 3 just log.
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onRelease: sdk don't need release. state: " + getSdkState());
            return;
        }
        FaceEnrollTracker.start(FaceEnrollTracker.taskSdkRelease);
        // 清除客户端引用
        enrollClient.clearRecognizer();
        enrollClient.clearDataStore();
        // 关闭前释放资源
        unlockClient.reset();
        unlockClient.clearReferences();
        // 关闭客户端
        unlockClient.shutdown();
        enrollClient.shutdown();
        dataManager.clearAll();
        recognizeClient.shutdown();
        // 清除线程池引用
        unlockClient.clearExecutor();
        enrollClient.clearExecutor();
        recognizeClient.clearExecutor();
        // 关闭线程池
        threadPool.shutdown();
        // 设置状态为已释放
        setSdkState(3);

        FaceEnrollTracker.end(FaceEnrollTracker.taskSdkRelease);
    }

    private void clearRunningCacheInternal() {
        // Needs state 2. The SDK stays initialized afterwards; only the three clients' per-run
        // state is reset.
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onClearRunningCache: sdk don't need release. state: " + getSdkState());
            return;
        }

        // 清理识别的临时数据
        unlockClient.resetState();

        // 清理录入的临时数据
        enrollClient.resetState();

        // 清理人脸识别客户端的临时数据
        recognizeClient.resetState();
    }

    private boolean initClient() {
        // All four checks run as separate statements, so every component is tried and logged even
        // if an earlier one fails.
        boolean recoResult = recognizeClient.isReady();
        boolean dataResult = dataManager.initFaceData();
        boolean enrollResult = enrollClient.isReady();
        boolean unlockResult = unlockClient.isReady();

        UnlockLog.info(TAG, "initClient: init result : "
                + "FaceRecognizeClient = [" + recoResult + "], "
                + "FaceDataManager = [" + dataResult + "], "
                + "FaceEnrollClient = [" + enrollResult + "], ,"
                + " FaceUnlockClient = [" + unlockResult + "]");

        // Any single false result shuts down all four components, including ones that started
        // fine. For example, a ready recognizer with a failing store still shuts the recognizer
        // down.
        boolean fail = !(recoResult && dataResult && enrollResult && unlockResult);
        // 只要有一个失败，就关闭一切资源
        if (fail) {
            recognizeClient.shutdown();
            dataManager.clearAll();
            enrollClient.shutdown();
            unlockClient.shutdown();
            return false;
        }
        return true;
    }

    private boolean initFaceFeature() {
        // 1、检查录入的特征是否需要恢复
        boolean restoreResult;
        // The store decides from the recognizer's feature count whether saved features must be
        // rebuilt.
        boolean needRestore = dataManager.hasOutdatedFeature(recognizeClient.getFeatureCount());

        if (needRestore) {
            // A failed restore ends init at once without reloading anything.
            restoreResult = enrollClient.restoreFeatures();
            UnlockLog.info(TAG, "initFaceFeature: restore result = [" + restoreResult + "]");
            if (!restoreResult) {
                return false;
            }
            // 2、重新获取最新数据，初始化特征数据
            restoreResult = dataManager.initFaceData()
                    && dataManager.initFaceFeatures(recognizeClient)
                    && dataManager.clearRedundantFeatures(recognizeClient.getFeatureCount());
        } else {
            // Without a restore, the face data loaded in initClient is reused. && stops at the
            // first false, so redundant features are cleared only after the features load.
            UnlockLog.info(TAG, "initFaceFeature: don't need restore.");
            // 3、无需恢复时，直接初始化特征数据
            restoreResult = dataManager.initFaceFeatures(recognizeClient)
                    && dataManager.clearRedundantFeatures(recognizeClient.getFeatureCount());
        }

        return restoreResult;
    }

    private int saveFeatureByCacheInternal(Bitmap bitmap, String path, int faceYaw) {
        // Returns 0 before initialization; any other code comes from the enroll client.
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onSaveFeatureByCache: sdk has not init!");
            return 0;
        }
        return enrollClient.enrollFromCachedImage(bitmap, path, faceYaw);
    }

    private int saveFeatureInternal(Bitmap bitmap, int faceYaw) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onSaveFeature: sdk has not init!");
            return 0;
        }
        // Bitmap and frame enrollment are timed under taskFaceEnroll; path and cached-image
        // enrollment are not.
        FaceEnrollTracker.start(FaceEnrollTracker.taskFaceEnroll);
        int result = enrollClient.enrollFromBitmap(bitmap, faceYaw);
        FaceEnrollTracker.end(FaceEnrollTracker.taskFaceEnroll);
        return result;
    }

    private int saveFeatureInternal(byte[] data, int width, int height, int cameraOrientation, int faceYaw) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onSaveFeature: sdk has not init!");
            return 0;
        }
        FaceEnrollTracker.start(FaceEnrollTracker.taskFaceEnroll);
        int result = enrollClient.enrollFromYuv(data, width, height, cameraOrientation, faceYaw);
        FaceEnrollTracker.end(FaceEnrollTracker.taskFaceEnroll);
        return result;
    }

    private int saveFeatureInternal(String path, int faceYaw) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onSaveFeature: sdk has not init!");
            return 0;
        }
        return enrollClient.enrollFromPath(path, faceYaw);
    }

    private CompareResult2 compareByCacheInternal(String path) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onCompareByCache: sdk has not init!");
            // An uninitialized SDK reports a CompareResult2 built with 0 instead of running
            // detection.
            return new CompareResult2(0);
        }
        return unlockClient.detectFromPath(path);
    }

    /**
     * Before initialization this returns an empty list rather than null; the finish log includes
     * the face count.
     */
    private List<FaceBean> detectFacesInternal(Bitmap bitmap) {
        synchronized (lock) {
            UnlockLog.info(TAG, "faceDetect...start");
            if (getSdkState() != 2) {
                UnlockLog.warn(TAG, "onFaceDetect: sdk has not init!");
                return new ArrayList<>();
            }
            List<FaceBean> faceBeans = recognizeClient.detectFaceList(bitmap);
            UnlockLog.info(TAG, "faceDetect...finish. Face size: " + faceBeans.size());
            return faceBeans;
        }
    }

    private CompareResult2 compareInternal(Bitmap bitmap) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onCompare: sdk has not init!");
            return new CompareResult2(0);
        }
        // Bitmap and YUV comparisons are timed under taskFaceCompare; path comparison is not.
        FaceEnrollTracker.start(FaceEnrollTracker.taskFaceCompare);
        CompareResult2 compareResult = unlockClient.detect(bitmap);
        FaceEnrollTracker.end(FaceEnrollTracker.taskFaceCompare);
        return compareResult;
    }

    private CompareResult2 compareInternal(byte[] data, int width, int height, int orientation) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onCompare: sdk has not init!");
            return new CompareResult2(0);
        }
        FaceEnrollTracker.start(FaceEnrollTracker.taskFaceCompare);
        CompareResult2 compareResult = unlockClient.detectFromYuv(data, width, height, orientation);
        FaceEnrollTracker.end(FaceEnrollTracker.taskFaceCompare);
        return compareResult;
    }


    private List<FaceDataInfo> getEnrollFaceDatasInternal() {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onGetEnrollFaceDatas: sdk has not init!");
            return new ArrayList<>();
        }
        return dataManager.getFaceInfos();
    }

    private boolean deleteFaceInternal(int faceId) {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onDeleteFace: sdk has not init!");
            return false;
        }
        boolean result = dataManager.deleteFace(faceId);
        UnlockLog.debug(TAG, "onDeleteFace: faceId = [" + faceId + "], delete result = [" + result + "]");
        return result;
    }

    private boolean deleteAllFaceInternal() {
        if (getSdkState() != 2) {
            UnlockLog.warn(TAG, "onDeleteAllFace: sdk has not init!");
            return false;
        }
        return dataManager.deleteAllFaces();
    }

    private void setSdkState(int state) {
        UnlockLog.debug(TAG, "setSDKState: sdkState = [" + state + "]");
        // AtomicInteger makes the value visible across threads, and the updates themselves already
        // run under lock.
        sdkState.set(state);
    }

    private int getSdkState() {
        return sdkState.get();
    }

    /**
     * Collects settings for one FaceSdkBuilder. Context, data root path and model folder path are
     * required; recognizeMode defaults to 1, and both configs start as fresh objects.
     */
    public static final class Builder {
        private Context context;
        private String dataRootPath;
        private String modelFolderPath;
        private int recognizeMode = 1;
        private FaceEnrollConfig enrollConfig = new FaceEnrollConfig();
        private FaceUnlockConfig unlockConfig = new FaceUnlockConfig();

        public Builder() {

        }

        public Builder setContext(Context context) {
            // Keeps the application context rather than the one passed in, so an Activity passed
            // here is not stored.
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

        public Builder setRecognizeMode(int recognizeMode) {
            this.recognizeMode = recognizeMode;
            return this;
        }

        public Builder setEnrollConfig(FaceEnrollConfig config) {
            // Replaces the whole enroll config, so flags set earlier through setEnrollLogEnabled,
            // setEnrollSaveEnabled or setEnrollDebugView are lost; call those setters after this
            // one.
            this.enrollConfig = config;
            return this;
        }

        public Builder setEnrollLogEnabled(boolean enable) {
            // Sets the enroll config's checkFas flag.
            enrollConfig.setCheckFas(enable);
            return this;
        }

        public Builder setEnrollSaveEnabled(boolean enable) {
            // Sets the enroll config's checkFaceAngle flag.
            enrollConfig.setCheckFaceAngle(enable);
            return this;
        }

        public Builder setUnlockThreshold(int threshold) {
            // Passes the value to unlockConfig.setUnlockMode.
            unlockConfig.setUnlockMode(threshold);
            return this;
        }

        public Builder setEnrollDebugView(boolean enable, EnrollDebugView debugView) {
            enrollConfig.setDebugVisible(enable);
            enrollConfig.setDebugView(debugView);
            return this;
        }

        public Builder setUnlockConfig(FaceUnlockConfig config) {
            // Follows the same replace rule as setEnrollConfig, here for the unlock-side setters.
            this.unlockConfig = config;
            return this;
        }

        public Builder setUnlockLogEnabled(boolean enable) {
            // Sets the unlock config's checkFas flag.
            unlockConfig.setCheckFas(enable);
            return this;
        }

        public Builder setUnlockSaveEnabled(boolean enable) {
            // Sets the unlock config's checkOcclusion flag.
            unlockConfig.setCheckOcclusion(enable);
            return this;
        }

        public Builder setUnlockDebugView(boolean enable, UnlockDebugView debugView) {
            unlockConfig.setDebugVisible(enable);
            unlockConfig.setDebugView(debugView);
            return this;
        }

        public FaceUnlockEngine build() {
            // A missing required value throws RuntimeException here, before any instance is made.
            checkNotNull(context, "Context should not be null!");
            checkNotNull(dataRootPath, "Data root path should not be null!");
            checkNotNull(modelFolderPath, "Model folder path should not be null!");

            FaceSdkBuilder sdkBuilder = new FaceSdkBuilder();

            sdkBuilder.context = context;
            sdkBuilder.dataRootPath = dataRootPath;
            sdkBuilder.modelFolderPath = modelFolderPath;
            sdkBuilder.recognizeMode = recognizeMode;
            // Config objects are handed over by reference, so the SDK and this builder share them.
            // Building twice from one builder gives two SDKs with the same config objects.
            sdkBuilder.enrollConfig = enrollConfig;
            sdkBuilder.unlockConfig = unlockConfig;

            UnlockLog.info(TAG, "builder: "
                    + "dataRootPath = [" + dataRootPath + "], "
                    + "modelFolderPath = [" + modelFolderPath + "], "
                    + "faceEnrollConfig: " + enrollConfig + ", "
                    + "faceUnlockConfig: " + unlockConfig);

            // The new instance is in state 1; getFaceCount() must run before other calls do any
            // work.
            return sdkBuilder;
        }

        private void checkNotNull(Object obj, String message) throws RuntimeException {
            if (obj == null) {
                throw new RuntimeException(message);
            }
        }
    }
}
