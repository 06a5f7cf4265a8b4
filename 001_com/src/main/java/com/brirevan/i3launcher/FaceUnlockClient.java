/*
 * Runs one face-unlock attempt on a bitmap, a YUV frame or an image already analysed by the
 * recognizer, and reports the outcome as a numeric code in a CompareResult2. Each path finds the
 * best face, optionally checks liveness through FasCounter, compares the face feature with every
 * stored feature, and decides by any single match or, in unlock mode 2, through the UnlockTracker
 * history. The recognizer and data store must be set first, and the executor too for bitmap and
 * YUV input. isReady creates the counter and tracker that the FAS check, mode 2 and debug
 * rendering use; resetState clears them between sessions.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.unlock.basic.bean.FaceFeatureBean;
import com.brirevan.face.unlock.basic.bean.RecognizeCacheBean;
import com.brirevan.face.unlock.basic.widget.UnlockDebugView;
import com.brirevan.face.unlock.util.ImageUtil;
import com.brirevan.face.unlock.util.YuvUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 主功能类
 *
 */

public class FaceUnlockClient implements FaceDetector3 {

    private static final String TAG = "FaceUnlockClient";

    /**
     * Threshold for the FasCounter built in isReady; with zero, a single live frame brings the
     * counter back to a passing state.
     */
    private static final double ZERO_VALUE = 0;

    /**
     * Size handed to the UnlockTracker, which is consulted only in unlock mode 2.
     */
    private static final int faceCacheSize = 3;

    private FaceRecognizer2 detector;

    private FaceDataStore featureCache;

    private FaceUnlockConfig config;

    private ThreadPoolExecutor executor;

    private UnlockTracker unlockChecker;

    private FasCounter fasCounter;

    /**
     * 初始化
     */
    public FaceUnlockClient(FaceUnlockConfig config) {
        this.config = config;
    }


    /**
     * 设置检测器
     */
    @Override
    public void setRecognizer(FaceRecognizer2 detector) {
        this.detector = detector;
    }


    /**
     * Drops the recognizer; detect calls fail until setRecognizer is called again.
     */
    @Override
    public void reset() {
        detector = null;
    }

    @Override
    public void setDataStore(FaceDataStore featureCache) {
        this.featureCache = featureCache;
    }

    /**
     * After this, comparing features fails until a new data store is set, since compareFeatures
     * reads it without a null check.
     */
    @Override
    public void clearReferences() {
        this.featureCache = null;
    }

    /**
     * 识别文件
     */
    @Override
    public CompareResult2 detectFromPath(String imagePath) {

        // Works on data the recognizer already cached for this path, so no executor is needed and
        // no debug rendering is done; image luma, best face and angle all come from the cache
        // bean.
        CompareResult2 result = new CompareResult2();
        RecognizeCacheBean cacheBean = detector.getRecognizeCache(imagePath);

        fillFromCache(result, cacheBean);
        fillFromCacheFace(result, cacheBean);

        FaceBean faceBean = result.getFaceBean();
        // Code 2 means no face was found; the later steps need a face, so the attempt stops here.
        if (!UnlockLog.assertAsset(faceBean != null, "compare: detect no face!")) {
            result.setUnlockResultCode(2);
            return result;
        }



        if (config.isCheckOcclusion() && UnlockLog.assertAsset(detector.isLive(result.getFaceBean()), "compare: " +
                "face is occlusion!")) {

            result.setUnlockResultCode(6);
            return result;
        }

        if (config.isCheckFas()) {
            FasResult fasResult = detector.getCacheAttributes(cacheBean);
            result.setFasConfidence(fasResult.getConfidence());
            // The counter is updated before the live check below, so a non-live frame still adds a
            // step to the count.
            boolean currFasLive = updateFasState(fasResult.isLive());


            // Code 4 when this frame itself is judged not live; code 5 below when the frame is
            // live but the running counter has not passed.
            if (!UnlockLog.assertAsset(fasResult.isLive(), "compare: live attack!")) {
                result.setUnlockResultCode(4);
                return result;
            }

            if (!UnlockLog.assertAsset(currFasLive, "compare: live checking!")) {
                result.setUnlockResultCode(5);
                return result;
            }
        }

        float[] feature = detector.getCachedFeature(cacheBean);

        Map<Integer, FaceRecognizeClient.CompareResult> compareResult = compareFeatures(feature,detector);


        fillMaxDistance(result, compareResult); // 填充距离

        Set<Integer> compareIds = collectSameIds(compareResult);

        // A pass becomes code 1 and a failure code 3.
        boolean pass =  isUnlockPassed(compareIds);

        UnlockLog.info(TAG, "compare: unlock result: " + pass);

        if (!pass) {
            result.setUnlockResultCode(3);
        }else {
            result.setUnlockResultCode(1);
        }



        return result;
    }


    @Override
    public CompareResult2 detectFromYuv(byte[] data, int width, int height, int orientation) {

        // The frame is rotated into a bitmap by orientation, then handled exactly like a bitmap
        // input.
        Bitmap imageData = YuvUtil.rotateToBitmap(data, width, height, orientation);

        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_YUV_TO_BITMAP);
        return detect(imageData);
    }


    /**
     * 识别
     */
    @Override
    public CompareResult2 detect(Bitmap imageData) {

        CompareResult2 result = new CompareResult2();
        // Luma is computed on the full input image, before face detection.
        calculateImageLuma(result, imageData); // 计算image亮度
        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_IMAGE_LUMA);
        // fillFaceInfo stores the image and angle the detector actually used, and both worker
        // tasks below read that image rather than the original input.
        fillFaceInfo(result, imageData); // 检测人脸并填充
        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_DETECT_FACE);
        FaceBean faceBean = result.getFaceBean();
        if (!UnlockLog.assertAsset(faceBean != null, "compare: detect no face!")) {
            result.setUnlockResultCode(2);
            return result;
        }



        if (config.isCheckOcclusion() && UnlockLog.assertAsset(detector.isLive(result.getFaceBean()), "compare: " +
                "face is occlusion!")) {

            result.setUnlockResultCode(6);
            return result;
        }

        // Cropping plus feature extraction and the FAS attribute check are submitted as two
        // independent tasks to the shared executor, so it must be set; they can overlap when the
        // pool has a free thread for each, and both only read the result object while they run.
        Future<FeatureImage> recognizeResult = executor.submit(new Callable<FeatureImage>() {
            @Override
            public FeatureImage call() throws Exception {
                TimeRecorder.start(TimeRecorder.RECOGNIZE_TASK);
                Bitmap cropImage = detector.cropFace(result.getImageForDetect(), result.getFaceBean());
                TimeRecorder.record(TimeRecorder.RECOGNIZE_TASK, TimeRecorder.RECOGNIZE_CROP_FACE);
                float[] feature = detector.extractFeature(cropImage);
                TimeRecorder.record(TimeRecorder.RECOGNIZE_TASK, TimeRecorder.RECOGNIZE_EXTRACT_FEATURE);
                TimeRecorder.end(TimeRecorder.RECOGNIZE_TASK);
                return new FeatureImage(feature, cropImage);
            }
        });


        // The attributes are computed even when FAS checking is off in the config; the value is
        // then used only for the null check below.
        Future<FasResult> fasResult = executor.submit(new Callable<FasResult>() {
            @Override
            public FasResult call() throws Exception {
                TimeRecorder.start(TimeRecorder.FAS_TASK);
                FasResult fasResult = detector.getFaceAttributes(result.getImageForDetect(), result.getFaceBean());
                TimeRecorder.end(TimeRecorder.FAS_TASK);
                return fasResult;
            }
        });

        FasResult fasResultInfo = null;
        FeatureImage featureImage = null;

        // Waits for recognition first, then FAS; if either wait throws, the error is logged and
        // any value not yet read stays null.
        try {
            featureImage = recognizeResult.get();
            fasResultInfo = fasResult.get();

        } catch (InterruptedException | ExecutionException e) {
            Logger.error(TAG, "compare: ", e);
        }

        // Code 0 marks a failed task; for example, if the recognition task throws, the FAS future
        // is never read, so this first check already returns 0.
        if (!UnlockLog.assertAsset(fasResultInfo != null, "compare: fas result is null!")) {
            result.setUnlockResultCode(0);
            return result;
        }

        if (!UnlockLog.assertAsset(featureImage != null, "compare: recognize result is null!")) {
            result.setUnlockResultCode(0);
            return result;
        }

        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_WAIT_TASKS);
        // Same FAS handling as detectFromPath, except that the result comes from the worker task.
        if (config.isCheckFas()) {
            result.setFasConfidence(fasResultInfo.getConfidence());
            boolean currFasLive = updateFasState(fasResultInfo.isLive());


            if (!UnlockLog.assertAsset(fasResultInfo.isLive(), "compare: live attack!")) {
                result.setUnlockResultCode(4);
                return result;
            }

            if (!UnlockLog.assertAsset(currFasLive, "compare: live checking!")) {
                result.setUnlockResultCode(5);
                return result;
            }
        }
        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_CHECK_FAS);
        // Uses the feature extracted from the cropped face; the crop image itself is kept only for
        // the debug view.
        Map<Integer, FaceRecognizeClient.CompareResult> compareResult = compareFeatures(featureImage.getFeature(),detector);
        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_FACE_FEATURE);
        fillMaxDistance(result, compareResult); // 填充距离
        Set<Integer> compareIds = collectSameIds(compareResult);
        boolean pass = isUnlockPassed(compareIds);
        UnlockLog.info(TAG, "compare: unlock result: " + pass);
        TimeRecorder.record(TimeRecorder.COMPARE, TimeRecorder.COMPARE_UNLOCK_RESULT);
        // Rendering happens before the code is set, and only when debug is enabled in the config.
        debugRenderUnlockData(result, result.getImageForDetect(), featureImage, compareResult); // debug渲染数据
        result.setUnlockResultCode(pass ? 1:3);

        return result;
    }

    @Override
    public boolean isReady() {
        // Creates fresh history and FAS state on every call, discarding earlier counts; the FAS
        // path, unlock mode 2 and debug rendering all dereference these, so this must run before
        // them.
        unlockChecker = new UnlockTracker(faceCacheSize);
        fasCounter = new FasCounter(ZERO_VALUE);
        return true;
    }

    @Override
    public void shutdown() {
        // Only the history tracker is dropped; the FAS counter keeps its state.
        unlockChecker = null;
    }

    /**
     * 设置线程池
     */
    @Override
    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void clearExecutor() {
        executor = null;
    }



    /**
     * 重置识别解锁状态
     */
    @Override
    public void resetState() {
        // The null checks let this run before isReady or after shutdown without failing.
        if (unlockChecker != null) {
            unlockChecker.clear(); // 清空识别缓存
        }
        if (fasCounter != null) {
            fasCounter.reset();
        }
    }


    /**
     * 计算图片的亮度
     */
    private void calculateImageLuma(CompareResult2 result, Bitmap image) {
        float imageLuma = ImageUtil.getImageLuma(image, 16);
        result.setImageLuma(imageLuma);
        UnlockLog.info(TAG,"calculateImageLuma: image luma: " + imageLuma);
    }

    /**
     * Cache-based counterpart of calculateImageLuma, used by detectFromPath.
     */
    private void fillFromCache(CompareResult2 result, RecognizeCacheBean cacheBean) {
        result.setImageLuma(cacheBean.getImageLuma());
        UnlockLog.info(TAG,"calculateImageLuma: image luma: " + cacheBean.getImageLuma());
    }


    /**
     * 填充人脸检测出来的信息
     */
    private void fillFaceInfo(CompareResult2 result, Bitmap image) {
        // The recognizer picks the best face and also returns the image and angle it detected on;
        // the best face may be null, which detect turns into code 2.
        FaceRecognizeClient.DetectResult bestResult = detector.detectFaces(image);
        result.setImageForDetect(bestResult.getImage());
        result.setImageAngleForDetect(bestResult.getAngle());
        result.setFaceBean(bestResult.getBestFace());
        printFaceDetectResult(bestResult.getBestFace(), bestResult.getImage());
    }


    private void fillFromCacheFace(CompareResult2 result, RecognizeCacheBean cacheBean) {
        result.setFaceBean(cacheBean.getBestFace());
        result.setImageAngleForDetect(cacheBean.getImageAngleForDetect());
    }
    /**
     * 检测算法对比人脸
     */
    private Map<Integer, FaceRecognizeClient.CompareResult> compareFeatures(float[] feature, FaceRecognizer2 detector) {


        // Every stored feature is compared, so the cost grows with the number of registered faces;
        // an empty list gives an empty map, which leads to a failed unlock and a null FR
        // confidence.
        List<FaceFeatureBean> faceFeatures = featureCache.getFaceFeatures();

        Map<Integer, FaceRecognizeClient.CompareResult> faceIdResults = new HashMap<>();
        for (FaceFeatureBean faceFeature : faceFeatures) {

            FaceRecognizeClient.CompareResult compareResult = detector.compareFeatures(feature, faceFeature.getFaceFeature());

            // Keyed by face id; if two stored features share an id, the later one replaces the
            // earlier result.
            faceIdResults.put(faceFeature.getFaceId(), compareResult); // 把相似度的结果填充

            UnlockLog.info(TAG, "compareFace: compare face id: " + faceFeature.getFaceId() + ", is same: " + compareResult.isSame() + ", " +
                    "distance: " + compareResult.getConfidence() + ", threshold: " + compareResult.getThreshold());
        }

        return faceIdResults;
    }

    /**
     * 检查是否解锁成功
     */
    private boolean isUnlockPassed(Set<Integer> compareFaceIds) {
        // Any mode other than 2 unlocks on a single frame with at least one match; mode 2 defers
        // to the history tracker.
        if (config.getUnlockMode() != 2) { // 只要有相同，就判断解锁成功
            return checkCount(compareFaceIds);
        }

        return checkWithHistory(compareFaceIds); // 有历史缓存
    }

    /**
     * 历史识别解锁方案
     */
    private boolean checkWithHistory(Set<Integer> idSet) {
        // The tracker receives this frame's matches on every call, including frames with no match,
        // and then decides from its accumulated state.
        unlockChecker.updateFaceIds(idSet);
        return unlockChecker.isSuccessUnlock();
    }

    /**
     * 单次识别解锁方案
     */
    private boolean checkCount(Set<Integer> idSet) {
        // For example, matches {3} pass and an empty set fails.
        return idSet.size() > 0;
    }


    /**
     * 寻找最大距离并填充
     */
    private void fillMaxDistance(CompareResult2 compareResult2, Map<Integer, FaceRecognizeClient.CompareResult> results) {
        // Starts as null so an empty map leaves the FR confidence null rather than a made-up
        // number.
        Float maxDistance = null;

        for (FaceRecognizeClient.CompareResult recognizeCompareResult : results.values()) {
            // Example: confidences 0.42 for id 1 and 0.77 for id 2 give 0.77, even when id 2 was
            // not judged the same face.
            maxDistance = maxDistance == null ? recognizeCompareResult.getConfidence() :
                        Math.max(maxDistance, recognizeCompareResult.getConfidence());
        }

        compareResult2.setFrConfidence(maxDistance); // 设置距离
    }

    /**
     * 计算相同的id集合
     */
    private Set<Integer> collectSameIds(Map<Integer, FaceRecognizeClient.CompareResult> results) {
        // Keeps only ids the recognizer judged the same, whatever their confidence.
        Set<Integer> idSet = new HashSet<>();
        for (Map.Entry<Integer, FaceRecognizeClient.CompareResult> entry : results.entrySet()) {
            if (entry.getValue().isSame()) {
                idSet.add(entry.getKey());
            }
        }

        return idSet;
    }

    /**
     * 填充fasCount
     */
    private boolean updateFasState(boolean live) {

        // A live frame drops the counter back to its threshold and a non-live frame adds one step;
        // the returned flag reports whether the counter is at or below the threshold after this
        // update.
        if (live) {
            fasCounter.decrement();
        } else {
            fasCounter.increment();
        }
        UnlockLog.info(TAG, "postProcessFasResult: current fas count: " + fasCounter.getCount());

        return fasCounter.isPassed();
    }


    /**
     * Logs the chosen face pose and box with the detect image size, returning with a warning when
     * either is missing.
     */
    private void printFaceDetectResult(FaceBean bestFace, Bitmap detectImage) {
        if (bestFace == null) {
            UnlockLog.warn(TAG, "printFaceDetectResult: result: bestFace is null!");
            return;
        }

        if (detectImage == null) {
            UnlockLog.warn(TAG, "printFaceDetectResult: result: detect image is null!");
            return;
        }

        StringBuilder sb = new StringBuilder("printFaceDetectResult: BestFace info: ");

        // The confidence is formatted with %d, so getConfidence must return an integral type or
        // String.format throws.
        String format = String.format(Locale.getDefault(),"confidence = [%d], yaw = [%.2f], pitch = [%.2f], roll = [%.2f], Rect = %s, detectImage.WxH = [%dx%d]",
                bestFace.getConfidence(), bestFace.getYaw(), bestFace.getPitch(), bestFace.getRoll(), bestFace.getRect(), detectImage.getWidth(), detectImage.getHeight());

        sb.append(format);
        UnlockLog.info(TAG, sb.toString());
    }

    /**
     * debug渲染数据
     */
    private void debugRenderUnlockData(CompareResult2 compareResult2,
                                       Bitmap detectImage,
                                       FeatureImage recognizeResult,
                                       Map<Integer, FaceRecognizeClient.CompareResult> compareResult) {
        // Needs both the debug flag and a view; the success counts read below come from the
        // tracker, so isReady must have run.
        if (!config.isDebugVisible()) {
            return;
        }

        if (config.getDebugView() == null) {
            UnlockLog.warn(TAG, "debugRenderUnlockData: debug view is null!");
            return;
        }

        List<UnlockDebugView.UnlockDebugBean> debugBeans = new ArrayList<>();
        UnlockDebugView.UnlockDebugBean debugBean = new UnlockDebugView.UnlockDebugBean(compareResult2.getFaceBean(),
                recognizeResult.getImage(), compareResult);
        debugBeans.add(debugBean);

        UnlockDebugView debugView = config.getDebugView();
        // Source size is taken from the image the detector used, not from the original input.
        debugView.setSourceSize(new Size(detectImage.getWidth(), detectImage.getHeight()));
        debugView.setUnlockDebugBeans(debugBeans);
        debugView.setUnlockSuccessMap(unlockChecker.getSuccessCounts());
        debugView.setImageLuma(compareResult2.getImageLuma());
        debugView.invalidateView();
    }
}
