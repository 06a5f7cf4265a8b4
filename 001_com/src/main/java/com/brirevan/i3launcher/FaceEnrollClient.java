/*
 * Enrolls a face from a bitmap, a YUV frame, an image file or a cached recognition result.
 * FaceRecognizer2 handles detection, cropping and features, and FaceDataStore handles saving. The
 * frame-based paths need three consecutive frames that pass quality checks, counted by a
 * FaceEnrollCounter that isReady creates. Only the crop from the frame that reaches the count is
 * enrolled. The cached path enrolls at once after face-count and optional liveness checks.
 * setRecognizer, setDataStore and isReady must be called before enrolling.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.face.unlock.basic.bean.FaceDataInfo;
import com.brirevan.face.unlock.basic.bean.RecognizeCacheBean;
import com.brirevan.face.unlock.basic.data.XTCFaceUnlockConstants;
import com.brirevan.face.unlock.basic.widget.EnrollDebugView;
import com.brirevan.face.unlock.util.YuvUtil;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class FaceEnrollClient implements FaceEnrollClientApi {

    private static final String TAG                =                "FaceEnrollClient";
    /**
     * Number of consecutive quality-passing frames needed before enrolling; any rejected frame
     * sets the count back to zero.
     */
    private static final int    REQUIRED_SUCCESS_COUNT   =                         3;
    /**
     * Codes returned by checkFaceQuality. Any other value names a failed check, which
     * mapQualityCode translates.
     */
    private static final int    RESULT_NONE        =                         0;
    private static final int    RESULT_SUCCESS             =        1;

    /**
     * Null until setRecognizer is called and again after clearRecognizer; the enroll and restore
     * paths call it without a null check.
     */
    private FaceRecognizer2 FaceRecognizer;
    private FaceDataStore    faceData;

    /**
     * Created by isReady and dropped by shutdown. enrollFromFrame needs it; the cached path does
     * not.
     */
    private FaceEnrollCounter   faceEnrollCounter;
    private FaceEnrollConfig   faceEnrollConfig;

    private ThreadPoolExecutor                 threadPoolExecutor;

    public FaceEnrollClient(FaceEnrollConfig config) {
        faceEnrollConfig = config;
    }

    @Override
    public void setRecognizer(FaceRecognizer2 FaceRecognizer) {
        this.FaceRecognizer = FaceRecognizer;
    }

    @Override
    public void clearRecognizer() {
        this.FaceRecognizer = null;
    }

    @Override
    public void setDataStore(FaceDataStore faceData) {
        this.faceData = faceData;
    }

    @Override
    public void clearDataStore() {
        this.faceData = null;
    }

    /**
     * Skips the quality checks and the three-frame count; see enrollFromRecognizeCache.
     */
    @Override
    public int enrollFromCachedImage(Bitmap cachedImage, String cacheKey, int userId) {
        return enrollFromRecognizeCache(cachedImage, cacheKey, userId);
    }

    @Override
    public int enrollFromBitmap(Bitmap bitmap, int userId) {
        return enrollFromFrame(bitmap, userId);
    }

    @Override
    public int enrollFromYuv(byte[] frameData, int imageWidth, int imageHeight,
            int rotationDegree, int userId) {
        // YuvUtil converts and rotates the frame into a bitmap, which then takes the same path as
        // enrollFromBitmap.
        Bitmap sourceImage = YuvUtil.rotateToBitmap(frameData, imageWidth, imageHeight,
            rotationDegree);
        FaceEnrollTracker.step(FaceEnrollTracker.HANDLE_ENROLL, FaceEnrollTracker.YUV_CONVERT);
        return enrollFromFrame(sourceImage, userId);
    }

    @Override
    public int enrollFromPath(String path, int userId) {
        Bitmap sourceImage = BitmapFactory.decodeFile(path);
        return enrollFromFrame(sourceImage, userId);
    }

    @Override
    public boolean restoreFeatures() {
        boolean restoreFeatureResult = true;
        for (FaceDataInfo faceDataInfo : faceData.getFaceInfos()) {
            // Iterates the store's live record list. restoreSingleFeature runs before the &&, so
            // every face is attempted, and the result is false if any of them failed.
            boolean result = restoreSingleFeature(faceDataInfo);
            UnlockLog.info(TAG, "restoreFeature: result = [" + result + "], faceDataInfo: " +
                faceDataInfo);
            restoreFeatureResult = restoreFeatureResult && result;
        }
        UnlockLog.info(TAG, "restoreFeature: result: " + restoreFeatureResult);

        return UnlockLog.assertAsset(restoreFeatureResult, "restore error!");
    }

    /**
     * Rebuilds one feature with the current recognizer from the saved restore image. updateFace
     * then stores it, and the record's version becomes the recognizer's feature count.
     */
    private boolean restoreSingleFeature(FaceDataInfo faceDataInfo) {
        FaceEnrollTracker.begin(FaceEnrollTracker.RESTORE_FEATURE);
        Bitmap faceBitmap = faceData.loadFaceBitmap(faceDataInfo.getFaceId());
        if (!UnlockLog.assertAsset(faceBitmap != null,
            "restoreSingleFeature: enrollFaceImage is null!")) {
            return false;
        }
        FaceEnrollTracker.step(FaceEnrollTracker.RESTORE_FEATURE, FaceEnrollTracker.LOAD_IMAGE);
        float[] feature = FaceRecognizer.extractFeature(faceBitmap);
        FaceEnrollTracker.step(FaceEnrollTracker.RESTORE_FEATURE, FaceEnrollTracker.EXTRACT_FEATURE);
        boolean result = faceData.updateFace(faceDataInfo.getFaceId(), feature, FaceRecognizer);
        FaceEnrollTracker.step(FaceEnrollTracker.RESTORE_FEATURE, FaceEnrollTracker.UPDATE_FEATURE);
        FaceEnrollTracker.end(FaceEnrollTracker.RESTORE_FEATURE);
        return result;
    }

    @Override
    public boolean isReady() {
        // Each call creates a new counter at zero, so it also discards any progress toward the
        // three frames; it always reports ready.
        faceEnrollCounter = new FaceEnrollCounter(REQUIRED_SUCCESS_COUNT);
        return true;

    }

    @Override
    public void shutdown() {
        // Once the counter is null, frame-based enrollment needs isReady to be called again.
        faceEnrollCounter = null;
    }

    @Override
    public void setExecutor(ThreadPoolExecutor executor) {
        threadPoolExecutor = executor;
    }

    @Override
    public void clearExecutor() {
        threadPoolExecutor = null;
    }

    @Override
    public void resetState() {
        // Guarded because the counter exists only between isReady and shutdown.
        if (faceEnrollCounter != null) {
            faceEnrollCounter.resetSuccessCount();
        }
    }

    /**
     * Uses the faces and feature already computed for the cache key instead of detecting again. No
     * face returns 3, several faces return 2, and a non-live result returns 5 when liveness
     * checking is on. Otherwise the best face is cropped from the given bitmap and enrolled with
     * the cached feature.
     */
    private int enrollFromRecognizeCache(Bitmap bitmap, String cacheKey, int userId) {
        RecognizeCacheBean recognizeCacheBean = FaceRecognizer.getRecognizeCache(cacheKey);
        FaceRecognizeClient.DetectResult extractResult = FaceRecognizer.extractCachedFaces(recognizeCacheBean);

        if (!UnlockLog.assertAsset(extractResult.getFaces().size() != 0,
                "enrollFace: recognize no face!")) {
            return 3;
        } else {
            boolean assertResult = extractResult.getFaces().size() == 1;
            if (!UnlockLog.assertAsset(assertResult, "enrollFace: more than one face!")) {
                return 2;
            }
            if (faceEnrollConfig.isCheckFas()) {
                FasResult fasResult = FaceRecognizer.getCacheAttributes(recognizeCacheBean);
                if (!UnlockLog.assertAsset(fasResult.isLive(), "enrollFace: live attack!")) {
                    return 5;
                }
            }
            Bitmap face = FaceRecognizer.cropFace(bitmap, extractResult.getBestFace());
            float[] faceFeature = FaceRecognizer.getCachedFeature(recognizeCacheBean);
            return doEnroll(faceFeature, face, userId);
        }
    }

    /**
     * Codes: 3 for no face, 2 for several faces, a mapped quality code, 4 for a good frame short
     * of the count, otherwise doEnroll's result. Quality and cropping use detectResult.getImage(),
     * not the passed bitmap. For example, three good frames in a row return 4, 4, then the enroll
     * result; a rejected frame in between restarts the count.
     */
    private int enrollFromFrame(Bitmap bitmap, int userId) {
        FaceRecognizeClient.DetectResult detectResult = FaceRecognizer.detectFacesInRegion(bitmap,XTCFaceUnlockConstants.DEFAULT_INDEXES);
        FaceEnrollTracker.step(FaceEnrollTracker.HANDLE_ENROLL, FaceEnrollTracker.RECOGNIZE_FACES);
        if (!UnlockLog.assertAsset(!detectResult.getFaces().isEmpty(),
                "enrollFace: recognize no face!")) {
            faceEnrollCounter.resetSuccessCount();
            return 3;
        } else {
            if (!UnlockLog.assertAsset(detectResult.getFaces().size() == 1,
                    "enrollFace: more than one face!")) {
                faceEnrollCounter.resetSuccessCount();
                return 2;
            } else {
                FaceEnrollTracker.step(FaceEnrollTracker.HANDLE_ENROLL, FaceEnrollTracker.FIND_BEST_FACE);
                FaceBean faceBean = detectResult.getBestFace();
                FaceEnrollTracker.begin(FaceEnrollTracker.CHECK_FACE_QUALITY);
                int qualityResult = checkFaceQuality(detectResult.getImage(), faceBean);
                FaceEnrollTracker.end(FaceEnrollTracker.CHECK_FACE_QUALITY);
                FaceEnrollTracker.step(FaceEnrollTracker.HANDLE_ENROLL, FaceEnrollTracker.CHECK_QUALITY);
                if (!UnlockLog.assertAsset(qualityResult == RESULT_SUCCESS,
                        "enrollFace: face quality error!")) {
                    faceEnrollCounter.resetSuccessCount();
                    return mapQualityCode(qualityResult);
                } else {
                    faceEnrollCounter.recordSuccess();
                    if (!faceEnrollCounter.reachedRequiredCount()) {
                        UnlockLog.info(TAG, "handleEnrollFace: compare ing.");
                        return 4;
                    } else {
                        // Only the frame that completes the count is cropped, and its feature is
                        // extracted from the crop rather than from the full image.
                        Bitmap face = FaceRecognizer.cropFace(detectResult.getImage(),faceBean);
                        float[] faceFeature = FaceRecognizer.extractFeature(face);
                        FaceEnrollTracker.step(FaceEnrollTracker.HANDLE_ENROLL, FaceEnrollTracker.ENROLL_FEATURE);
                        int faceSourceResult = doEnroll(faceFeature, face, userId);
                        FaceEnrollTracker.step(FaceEnrollTracker.HANDLE_ENROLL, FaceEnrollTracker.FINISH_ENROLL);
                        // Reset after every attempt, whether it succeeded or failed, so the next
                        // enrollment needs three fresh frames.
                        faceEnrollCounter.resetSuccessCount();
                        return faceSourceResult;
                    }
                }
            }
        }
    }

    private int doEnroll(float[] faceFeature, Bitmap face, int userId) {
        boolean enrollResult = faceData.enrollFace(faceFeature, face, FaceRecognizer);
        UnlockLog.info(TAG, "enrollFace: enroll result: " + enrollResult);
        return enrollResult ? 1 : 4;
    }

    /**
     * Checks run in a fixed order, and the first failure decides the code. Box inside the image
     * fails with bottom 2, left 3, right 4 or top 5. Then come area ratio 6, luma 7, yaw 9 or 8,
     * pitch 10 or 11, and confidence 99. 1 means all checks passed.
     */
    private int checkFaceQuality(Bitmap sourceBitmap, FaceBean faceBean) {
        int faceConfidence = faceBean.getConfidence();
        Rect faceRect = faceBean.getRect();
        double faceRatio = faceRatio(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
            faceRect.width(), faceRect.height());
        float faceLum = FaceRecognizer.getFaceLuma(sourceBitmap, faceBean);
        float faceYaw = faceBean.getYaw();
        float facePitch = faceBean.getPitch();
        float faceRoll = faceBean.getRoll();
        UnlockLog.info(TAG, "checkFaceQuality: " +
            String.format(Locale.getDefault(), "Image.WxH: [%dx%d], " +
                "Face confidence: %d, faceRect: %s, faceRatio: %f (%s), faceLuma: %.3f, " +
                "yaw: %.2f, pitch: %.2f, roll: %.2f",
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), faceConfidence, faceRect,
                faceRatio, formatRatio(faceRatio), faceLum, faceYaw, facePitch, faceRoll));
        FaceEnrollTracker.step(FaceEnrollTracker.CHECK_FACE_QUALITY, FaceEnrollTracker.CHECK_OFFSET);
        if (!UnlockLog.assertAsset(faceRect.bottom <= sourceBitmap.getHeight(), "Face offset bottom!")) {
            return 2;
        } else {
            if (!UnlockLog.assertAsset(faceRect.left >= 0, "Face offset left!")) {
                return 3;
            } else if (!UnlockLog.assertAsset(faceRect.right <= sourceBitmap.getWidth(), "Face offset right!")) {
                return 4;
            } else if (!UnlockLog.assertAsset(faceRect.top >= 0, "Face offset top!")) {
                return 5;
            }
        }
        FaceEnrollTracker.step(FaceEnrollTracker.CHECK_FACE_QUALITY, FaceEnrollTracker.CHECK_RATIO);
        // 0.0833 is 1/12 of the image area. For example, a 200x200 box in 640x480 gives
        // 40000/307200 ≈ 0.130, logged as 1/7.7, and passes; a 100x100 box gives about 0.033 and
        // returns 6.
        if (!UnlockLog.assertAsset(faceRatio >= 0.08333333333333333D, "Face ratio too small!")) {
            return 6;
        }
        FaceEnrollTracker.step(FaceEnrollTracker.CHECK_FACE_QUALITY, FaceEnrollTracker.CHECK_LUMA);
        if (!UnlockLog.assertAsset(faceLum >= 40.0F, "Face luma too low!")) {
            return 7;
        }
        FaceEnrollTracker.step(FaceEnrollTracker.CHECK_FACE_QUALITY, FaceEnrollTracker.CHECK_ANGLE);
        // Yaw must lie within -8 to 8 and pitch within -4 to 20.5, inclusive; for example, a pitch
        // of -5 returns 10.
        if (!UnlockLog.assertAsset(faceYaw >= -8.0F, "Face rotate too right!")) {
            return 9;
        } else if (!UnlockLog.assertAsset(faceYaw <= 8.0F, "Face rotate too left!")) {
            return 8;
        }
        if (!UnlockLog.assertAsset(facePitch >= -4.0F, "Face down!")) {
            return 10;
        } else if (!UnlockLog.assertAsset(facePitch <= 20.5F, "Face rise!")) {
            return 11;
        } else {
            FaceEnrollTracker.step(FaceEnrollTracker.CHECK_FACE_QUALITY, FaceEnrollTracker.CHECK_CONFIDENCE);
            if (!UnlockLog.assertAsset(faceConfidence >= 95, "Face low confidence!")) {
                return 99;
            } else {
                FaceEnrollTracker.step(FaceEnrollTracker.CHECK_FACE_QUALITY, FaceEnrollTracker.QUALITY_PASSED);
                return 1;
            }
        }
    }

    private double faceRatio(int imageWidth, int imageHeight, int faceWidth, int faceHeight) {
        double a = faceWidth * faceHeight;
        double b = imageWidth * imageHeight;
        return a / b;
    }

    /**
     * Shows the ratio as 1/x for the log; for example, 0.125 becomes 1/8.0. Zero is printed as is,
     * since 1/0 would give Infinity.
     */
    private String formatRatio(double ratio) {
        if (ratio == 0) {
            return String.valueOf(ratio);
        }
        return String.format(Locale.getDefault(), "1/%.1f", 1 / ratio);
    }

    private boolean checkFaceLuma(Bitmap sourceBitmap, FaceBean faceBean) {
        float luma = FaceRecognizer.getFaceLuma(sourceBitmap, faceBean);
        UnlockLog.info(TAG, "checkFaceLuma: face luma: " + luma);
        return luma >= 38.0F;
    }

    /**
     * Pushes the source size, face box and crop into the configured debug view and redraws it.
     * Does nothing unless debug is enabled and a view is set.
     */
    private void renderDebugData(Bitmap sourceBitmap, FaceBean latestFace, Bitmap enrollFaceImage, int faceHash) {
        if (!faceEnrollConfig.isDebugVisible()) {
            return;
        }
        if (faceEnrollConfig.getDebugView() == null) {
            UnlockLog.warn(TAG, "debugRenderEnrollData: debug view is null!");
            return;
        }
        EnrollDebugView debugView = faceEnrollConfig.getDebugView();
        Size sourceSize = new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        debugView.setSourceSize(sourceSize);
        debugView.setFaceBean(latestFace);
        debugView.setFaceBitmap(enrollFaceImage);
        debugView.setSuccessCount(faceHash);
        debugView.invalidateView();
    }

    /**
     * Shifts checkFaceQuality codes into the enroll result range: 2 to 11 become 6 to 15, and 99
     * becomes 16. 0 and any unlisted value give 4. For example, a pitch below -4 yields 10, which
     * reaches the caller as 14.
     */
    private int mapQualityCode(int qualityResult) {
        switch(qualityResult) {
            case RESULT_NONE:
            default:
                return 4;
            case 2:
                return 6;
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 9;
            case 6:
                return 10;
            case 7:
                return 11;
            case 8:
                return 12;
            case 9:
                return 13;
            case 10:
                return 14;
            case 11:
                return 15;
            case 99:
                return 16;
        }
    }
}
