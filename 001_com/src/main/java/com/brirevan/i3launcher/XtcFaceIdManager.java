/*
 * Extends BaseFaceManager with a FaceUnlockEngine that serves both enrollment and unlock
 * comparison. getFaceCount builds a fresh engine and keeps it only when the engine reports code 1.
 * processFrame, processRotatedFrame and getLastResult then use that engine, and releaseResources
 * clears and drops it. Every access to the engine field goes through one lock, so a frame handled
 * on one thread cannot see the engine replaced or released halfway. Engine codes are mapped to
 * ReturnStatus codes (1 or 2 for enrollment, 3 or 4 for unlock) and to localized tip strings. A
 * successful enrollment frame is also saved as an encrypted image in the background.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.brirevan.face.unlock.util.YuvUtil;
import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * 人脸录入认证SDK封装
 */
public class XtcFaceIdManager extends BaseFaceManager {

    private static final String TAG = "XTCFaceIDManager";
    /**
     * Guards faceSdk and every call made on it.
     */
    private final Object lock = new Object();

    /**
     * Null until getFaceCount succeeds, and null again after a failed getFaceCount or after
     * releaseResources; the methods below treat null as having no engine.
     */
    private FaceUnlockEngine faceSdk;

    @SuppressWarnings("unused")
    public XtcFaceIdManager(Context context) {
        super(context);
    }

    /**
     * The engine is built in getFaceCount instead, so the init call that presenters make after a
     * code of 1 has no effect with this manager.
     */
    @Override
    public void init() {
        // nothing...
    }

    @Override
    public int getFaceCount() {
        // Without a context, no engine is built and 0 is returned.
        Context context = getContext();
        if (context == null) {
            return 0;
        }

        synchronized (lock) {
            Logger.info(TAG, "initManager: start init.");

            String dataRootPath = FaceIdUtil.getFaceDir(context).getAbsolutePath();
            // Each call builds a new engine and replaces any earlier one held in faceSdk.
            faceSdk = new FaceSdkBuilder.Builder()
                    .setContext(context)// context改为当前上下文
                    .setDataRootPath(dataRootPath)// 返回当前人脸录入、保存路径
                    .setModelFolderPath(FaceUnlockConstant.FacePaths.FACE_MODEL_PATH)// 人脸模型路径
                    .setRecognizeMode(2)// 识别模式
                    .setEnrollLogEnabled(false)
                    .setEnrollSaveEnabled(true)
                    .setUnlockThreshold(1)
                    .setUnlockLogEnabled(true)
                    .setUnlockSaveEnabled(false)
                    .build();
            int result = faceSdk.getFaceCount();
            Logger.info(TAG, "initManager: init finish, result: " + result);
            // Only engine code 1 keeps the engine; any other code drops it and is reported as 2.
            // Example: engine code 3 gives 2 and leaves faceSdk null.
            if (result == 1) {
                return 1;
            }
            faceSdk = null;
            return 2;
        }
    }

    @Override
    public String getSdkName() {
        return "XTC";
    }

    @Override
    public ReturnStatus processFrame(byte[] data, int width, int height, int rotation, Camera camera) {
        // With no engine, handleSaveFeature returns 0, which maps to codeState 2 and the unknown
        // enroll tip.
        int result = handleSaveFeature(data, width, height, rotation);
        String message = getEnrollTip(getContext(), result);
        ReturnStatus returnStatus = new ReturnStatus();
        // Only engine code 1 counts as success; for example, code 3 gives codeState 2 with the
        // no-face tip.
        if (result == 1) {
            returnStatus.codeState = 1;
        } else {
            returnStatus.codeState = 2;
        }
        returnStatus.message = message;
        return returnStatus;

    }

    @Override
    public ReturnStatus getLastResult() {
        // Reports 1 only when an engine exists and says it is initialized; otherwise reports 2.
        boolean initialized = false;
        synchronized (lock) {
            if (faceSdk != null) {
                initialized = faceSdk.isInitialized();
            }
        }
        ReturnStatus returnStatus = new ReturnStatus();
        returnStatus.codeState = initialized ? 1 : 2;
        return returnStatus;
    }

    @Override
    public ReturnStatus processRotatedFrame(byte[] data, int width, int height, int rotation, Camera camera) {
        // handleCompare returns null without an engine, and postProcessCompareResult turns that
        // into codeState 4.
        CompareResult2 result = handleCompare(data, width, height, rotation);
        return postProcessCompareResult(result);
    }

    @Override
    public void releaseResources() {
        // After this, enroll frames report codeState 2 and compare frames report codeState 4 until
        // getFaceCount builds a new engine.
        synchronized (lock) {
            if (faceSdk != null) {
                faceSdk.clearFaces();
                faceSdk = null;
            }
        }
    }

/*---------------------private method start-----------------------*/

    /**
     * 处理保存特征值
     *
     * @param bytes    图像字节组
     * @param width    图像宽度
     * @param height   图像高度
     * @param rotation 图像角度
     * @return 录入结果码
     */
    private int handleSaveFeature(byte[] bytes, int width, int height, int rotation) {
        Logger.info(TAG, "handleSaveFeature: start save feature.");
        int result;
        synchronized (lock) {
            if (faceSdk != null) {
                result = faceSdk.checkFrame(bytes, width, height, rotation, 1);
            } else result = 0;
        }
        Logger.info(TAG, "handleSaveFeature: save feature result: " + result);
        // Only a successful frame is converted and saved, and the YUV-to-bitmap rotation runs on
        // the caller's thread, outside the lock.
        if (result == 1) {
            Bitmap bitmap = YuvUtil.rotateToBitmap(bytes, width, height, rotation);
            saveFaceImage(bitmap);
        }
        return result;
    }

    private void saveFaceImage(Bitmap bitmap) {
        // Observable.just emits the one bitmap, and encryption plus the file write run on the io
        // scheduler, so the frame result is returned without waiting for the save.
        Observable.just(bitmap).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        encryptAndSave((Bitmap) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failing save is only logged, and the enrollment result already
                        // returned is unaffected.
                        Logger.error(TAG, "handleFaceImageEncrypt#onError: encrypt fail.", e);
                    }

                    public void encryptAndSave(Bitmap bitmap) {
                        long startTime = System.currentTimeMillis();
                        FaceIdUtil.saveEnrollImage(getContext(), bitmap);
                        Logger.info(TAG, "handleFaceImageEncrypt#onNext: save finish, spend time: "
                                + (System.currentTimeMillis() - startTime) + " ms");
                    }
                });
    }

    /**
     * 人脸比对
     *
     * @param data     图像字节组
     * @param width    图像宽度
     * @param height   图像高度
     * @param rotation 图像角度
     * @return 识别器处理结果
     */
    private CompareResult2 handleCompare(byte[] data, int width, int height, int rotation) {
        Logger.info(TAG, "handleCompare: start compare.");
        CompareResult2 result;
        synchronized (lock) {
            // The engine call stays inside the lock, so releaseResources cannot drop the engine
            // mid-recognition.
            result = faceSdk != null
                    ? faceSdk.recognizeYuv(data, width, height, rotation)
                    : null;
        }
        Logger.info(TAG, "handleCompare: compare finish.");
        return result;
    }


    /**
     * 后处理比较结果
     *
     * codeState：比对成功为3，否则为4；sdkResult为SDK结果码
     *
     * @param result 处理结果实体
     * @return 结果实体，message为提示信息，由tip资源引入
     */
    private ReturnStatus postProcessCompareResult(CompareResult2 result) {
        ReturnStatus returnStatus = new ReturnStatus();

        // A missing result is reported as a failure: codeState 4, sdkResult 0, and the tip for
        // code 0, which falls to the unknown unlock tip.
        if (result == null) {
            Logger.warn(TAG, "postProcessCompareResult: result is null!");
            returnStatus.codeState = 4;
            returnStatus.message = getUnlockTip(getContext(), 0);
            returnStatus.sdkResult = 0;
        } else {
            Logger.info(TAG, "postProcessCompareResult: message: " +
                    getUnlockTip(getContext(), result.getUnlockResultCode()) + ", result: " + result);
            // Example: unlock code 1 gives codeState 3 with msg_success; code 2 gives codeState 4,
            // the no-face tip and sdkResult 2.
            returnStatus.codeState = result.getUnlockResultCode() == 1
                    ? 3
                    : 4;
            returnStatus.message = result.getUnlockResultCode() == 1
                    ? getContext().getString(R.string.msg_success)
                    : getUnlockTip(getContext(), result.getUnlockResultCode());
            returnStatus.sdkResult = result.getUnlockResultCode();
        }
        return returnStatus;
    }

    /**
     * Maps enrollment engine codes 1 to 16 to tip strings; 0 and any other code fall to the
     * unknown tip.
     */
    private String getEnrollTip(Context context, int result) {
        int tipResId;
        switch (result) {
            case 2:
                tipResId = R.string.tip_xtc_face_sdk_enroll_multi_face;
                break;
            case 3:
                tipResId = R.string.tip_xtc_face_sdk_enroll_no_face;
                break;
            case 4:
                tipResId = R.string.tip_xtc_face_sdk_enroll_enrolling;
                break;
            case 5:
                tipResId = R.string.tip_xtc_face_sdk_enroll_live_attack;
                break;
            case 6:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_offset_bottom;
                break;
            case 7:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_offset_left;
                break;
            case 8:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_offset_right;
                break;
            case 9:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_offset_top;
                break;
            case 10:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_ratio_too_small;
                break;
            case 11:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_low_light;
                break;
            case 12:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_rotated_left;
                break;
            case 13:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_rotated_right;
                break;
            case 14:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_down;
                break;
            case 15:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_rise;
                break;
            case 16:
                tipResId = R.string.tip_xtc_face_sdk_enroll_face_low_confidence;
                break;
            case 1:
                tipResId = R.string.tip_xtc_face_sdk_enroll_success;
                break;
            default:
                tipResId = R.string.tip_xtc_face_sdk_enroll_unknown;
                break;
        }
        return context.getString(tipResId);
    }

    /**
     * Maps unlock codes 1 to 5 to tip strings, and anything else, including 0, uses the unknown
     * tip. The mapping serves failure messages and logging, while a code-1 success shows
     * msg_success instead.
     */
    private String getUnlockTip(Context context, int result) {
        int tipResId;
        switch (result) {
            case 1:
                tipResId = R.string.tip_xtc_face_sdk_unlock_success;
                break;
            case 2:
                tipResId = R.string.tip_xtc_face_sdk_unlock_no_face;
                break;
            case 4:
                tipResId = R.string.tip_xtc_face_sdk_unlock_live_attack;
                break;
            case 3:
                tipResId = R.string.tip_xtc_face_sdk_unlock_unlocking;
                break;
            case 5:
                tipResId = R.string.tip_xtc_face_sdk_unlock_live_checking;
                break;
            default:
                tipResId = R.string.tip_xtc_face_sdk_unlock_unknown;
                break;
        }
        return context.getString(tipResId);

    }

/*---------------------private method end-----------------------*/

}
