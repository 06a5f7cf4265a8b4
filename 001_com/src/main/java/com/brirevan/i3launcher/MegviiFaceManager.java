/*
 * Drives the Megvii Lite face SDK to enroll, match and clear faces. getFaceCount runs handleInit,
 * which reads the compute and extract modes from the model_config raw resource, builds the SDK
 * config from FaceUnlockConfig2 and loads the models from fixed vendor paths. init then calls
 * prepare with the stored power mode. processFrame enrolls one frame through saveFeature, stores a
 * PNG of it and queues an encrypted copy on a background thread, while processRotatedFrame matches
 * a frame through compare; both turn SDK codes into ReturnStatus codes and messages. getLastResult
 * deletes stored features and pictures, and releaseResources resets and releases the SDK singleton
 * that all these methods share.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.megvii.facepp.sdk.Lite;
import com.brirevan.utils.security.FaceImageEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import rx.Observable;
import rx.functions.Action1;

public class MegviiFaceManager extends BaseFaceManager {

    private static final String LOG_TAG = "MegviiFaceManager";

    /**
     * Library names passed to System.loadLibrary in the static block below.
     */
    public static final String MEGFACE_LIB = "megface";

    public static final String FACE_DETECT_LIB = "FaceDetectCA";

    public static final String MEGVII_UNLOCK_LIB = "MegviiUnlock";

    public static final String MEGVII_UNLOCK_JNI_LIB = "MegviiUnlock-jni-1.2";

    /**
     * Both model locations are fixed paths under the vendor faceunlockmodel folder, and handleInit
     * passes them to initAllWithPath.
     */
    private static final String MODEL_PATH =
            File.separator + "vendor" + File.separator + "res" + File.separator + "faceunlockmodel"
                    + File.separator + "megvii_model_file";
    private static final String PANORAMA_MODEL_PATH =
            File.separator + "vendor" + File.separator + "res" + File.separator + "faceunlockmodel"
                    + File.separator + "panorama_mgb";
    /**
     * Number of feature slots that getLastResult clears (0 to 39), whether or not a picture file
     * exists for a slot.
     */
    private static final int FEATURE_SLOT_COUNT = 40;

    static {
        // The libraries load in this order when the class is first initialised. If one is missing,
        // the error is only logged and the remaining loads are skipped, so class initialisation
        // still completes.
        try {
            System.loadLibrary(MEGFACE_LIB);
            System.loadLibrary(FACE_DETECT_LIB);
            System.loadLibrary(MEGVII_UNLOCK_LIB);
            System.loadLibrary(MEGVII_UNLOCK_JNI_LIB);
        } catch (UnsatisfiedLinkError e) {
            Logger.error(LOG_TAG, "不存在so文件,不能启动人脸解锁服务", e);
        }
    }

    /**
     * Name-to-id tables filled by initMaps. handleInit looks up the tokens it reads from
     * model_config here to get the SDK's numeric modes.
     */
    private HashMap<String, Integer> computeTypeIds = new HashMap<>();
    private HashMap<String, Integer> extractModeIds = new HashMap<>();

    /**
     * Output buffers for saveFeature and the score array for compare are allocated once and
     * reused, so each call overwrites what the previous one left.
     */
    private byte[] featureBuffer = new byte[10000];
    private byte[] extractBuffer = new byte[40000];
    private int[] compareScores = new int[20];

    public MegviiFaceManager(Context context) {
        super(context);
        initMaps();
    }

    /**
     * These names must match the tokens parsed from model_config in handleInit. Their values
     * become compDeviceType and extractConfig.
     */
    private void initMaps() {
        computeTypeIds.put("NONE", 0);
        computeTypeIds.put("CPU", 1);
        computeTypeIds.put("SNPE", 2);
        computeTypeIds.put("OPENCL", 3);
        computeTypeIds.put("NPU", 4);
        computeTypeIds.put("DSP", 5);

        extractModeIds.put("SINGLE_CORE_NORMAL", 0);
        extractModeIds.put("DOUBLE_CORE_NORMAL", 1);
        extractModeIds.put("OPENCL", 2);
        extractModeIds.put("DSP", 3);
        extractModeIds.put("APU", 4);
    }

    @Override
    public int getFaceCount() {
        if (getContext() == null) {
            return 0;
        }
        // Returns 1 when SDK initialisation returns 0 and 2 for any other result, so the value is
        // a status code that depends on initialisation, not on how many faces are enrolled.
        int initResult = handleInit();
        return initResult == 0 ? 1 : 2;
    }

    private int handleInit() {
        Logger.debug(LOG_TAG, "handleInit()...");
        // The Megvii folder serves as the SDK handle directory, the OpenCL and SNPE cache and the
        // debug image path, so it is created first if it is missing.
        File cacheDir = MegviiFaceUtil.getMegviiFolder(getContext());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        Lite lite = Lite.getInstance();

        lite.initHandle(cacheDir.getAbsolutePath());

        lite.setLogLevel(4);
        Lite.LiteConfig config = FaceUnlockConfig2.getInstance().getLiteConfig(getContext());

        // Only the third line of model_config is used. For example, a line whose fourth
        // '-'-separated token is "a_CPU" and whose last token is "recognize_DSP.pack" gives
        // liveTypeModel "CPU" and extractMode "DSP", which map to compDeviceType 1 and
        // extractConfig 3.
        List<?> config_raw = MegviiFaceUtil.readLinesFromRaw(getContext(), AppResources8.Raw.model_config);
        String modelData = (String) config_raw.get(2);
        String[] modelDataList = modelData.split("-");
        String liveTypeModel = modelDataList[3].split("_")[1];
        String extractMode = modelDataList[modelDataList.length - 1].replace("recognize_", "").replaceAll(".pack", "");
        Logger.debug(LOG_TAG, "liveTypeModel = " + liveTypeModel + ", extractMode = " + extractMode);

        config.compDeviceType = computeTypeIds.get(liveTypeModel);
        config.extractConfig = extractModeIds.get(extractMode);
        // The condition is true when the extract mode is OPENCL (2) or the compute type is OPENCL
        // (3), and only then is the OpenCL cache path set.
        if (!(config.extractConfig != 2 && config.compDeviceType != 3)) {
            config.openclCachePath = cacheDir.getAbsolutePath();
        }
        // DSP extract mode (3) loads native code from the app's own native library directory.
        if (config.extractConfig == 3) {
            config.nativeLibraryPath =
                    new File(getContext().getApplicationInfo().nativeLibraryDir).getAbsolutePath();
        }

        // The SNPE compute type (2) gets the same folder as its cache.
        if (config.compDeviceType == 2) {
            config.snpeCachePath = cacheDir.getAbsolutePath();
        }
        config.saveImagePath = cacheDir.getAbsolutePath();
        // The config is applied before initAllWithPath loads the models. The load's return code,
        // which getFaceCount treats as success when it is 0, becomes the result of this method.
        lite.setConfig(config);
        int liteInitResult = lite.initAllWithPath(PANORAMA_MODEL_PATH, "", MODEL_PATH);
        String sdkVersion = lite.getVersion();
        Logger.debug(LOG_TAG, "handleInit()...result:" + liteInitResult + ",SDK VERSION:" + sdkVersion);
        return liteInitResult;
    }

    @Override
    public void init() {
        if (getContext() == null) {
            Logger.error(LOG_TAG, "onPrepare context is null");
            return;
        }
        // The power mode comes from stored settings and defaults to the third enum constant.
        Lite.MGULKPowerMode powerMode =
                FaceUnlockConfig2.getInstance().getPowerMode(getContext(), getContext().getResources());
        Lite.getInstance().prepare(powerMode);
    }

    @Override
    public ReturnStatus processFrame(byte[] frame, int width, int height, int rotationInt,
            Camera camera) {
        int unlockReturnCode = handleSaveFeature(frame, width, height, rotationInt, camera);

        // The message always comes from getUnlockMessage for the raw code, success included, while
        // codeState becomes 1 for code 0 and 2 for any other code.
        String message = MegviiFaceUtil.getUnlockMessage(getContext(), unlockReturnCode);

        ReturnStatus returnStatus = new ReturnStatus();
        returnStatus.codeState = (unlockReturnCode == 0) ? 1 : 2;
        returnStatus.message = message;

        return returnStatus;
    }

    private int handleSaveFeature(byte[] frame, int width, int height, int rotationInt, Camera camera) {
        Logger.debug(LOG_TAG, "handleSaveFeature()...");
        byte[] pdUnLockFrame = frame;
        int unlockWidth = -1;
        int unlockHeight = -1;
        // On PD-capable devices the frame argument is replaced by data read from the camera, and
        // width and height stay -1. Otherwise the given frame and size go to the SDK unchanged.
        if (PdUtil.isPdDataSupported()) {
            Logger.debug(LOG_TAG, "Is PD format and transfer PD data");
            pdUnLockFrame = PdUtil.readPdData(camera);
        } else {
            unlockWidth = width;
            unlockHeight = height;
        }
        // One-element array through which saveFeature reports the slot it used. The slot number
        // names the PNG, so slot 3 gives "face_3".
        int[] newSlot = new int[1];
        int unlock = Lite.getInstance()
                .saveFeature(pdUnLockFrame, unlockWidth, unlockHeight, rotationInt, true, featureBuffer, extractBuffer,
                        newSlot);
        Logger.debug(LOG_TAG, "save feature:" + unlock);
        if (unlock == 0) {
            if (PdUtil.isPdDataSupported()) {
                // For PD data, the 460800 bytes from offset 6096384 up to, but not including,
                // 6557184 are copied out of the PD buffer and used as the image instead of the
                // whole buffer.
                byte[] cropedBuffer = new byte[460800];
                for (int i = 6096384; i < 6557184; i++) {
                    cropedBuffer[i - 6096384] = pdUnLockFrame[i];
                }
                pdUnLockFrame = cropedBuffer;
            }

            Bitmap bitmap = MegviiFaceUtil.convertFrameToBitmap(pdUnLockFrame,
                    new Rect(0, 0, unlockWidth, unlockHeight), rotationInt, false);

            String faceFileName = String.format("%s%s", "face_", newSlot[0]);

            // The plain PNG is written on the calling thread first, and saveEncryptedFace then
            // works on the same bitmap in the background.
            MegviiFaceUtil.saveBitmapAsPng(getContext(), bitmap, "faces", faceFileName);
            saveEncryptedFace(bitmap);
        }
        Logger.debug(LOG_TAG, "handleSaveFeature()...result:" + unlock);
        return unlock;
    }

    /**
     * 保存加密后的图片
     */
    private void saveEncryptedFace(final Bitmap currBitmap) {
        // In the background, the bitmap is compressed to PNG (Android ignores the quality value
        // for PNG), encrypted and written as "face_encrypt" in the faces folder, and then
        // deleteAllPngFiles is called on that folder. If either step produces empty output, it is
        // only logged and nothing is written or deleted. Errors reach the second action and are
        // logged.
        Observable.just(currBitmap).subscribeOn(RxSchedulers.background())
                .subscribe(new Action1<Bitmap>() {
                               @Override
                               public void call(Bitmap currBitmap) {
                                   ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                   currBitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                                   byte[] sourceBytes = outputStream.toByteArray();
                                   if (sourceBytes == null || sourceBytes.length == 0) {
                                       Logger.info(LOG_TAG, "sourceBytes is null...");
                                   } else {
                                       Logger.info(LOG_TAG, "FaceImageEncrypt.encrypt...");
                                       byte[] encryptBytes = FaceImageEncrypt.encrypt(sourceBytes);
                                       if (encryptBytes == null || encryptBytes.length == 0) {
                                           Logger.info(LOG_TAG, "encryptBytes is null...");
                                       } else {
                                           String fileName =
                                                   String.format("%s%s", "face_", "encrypt");
                                           MegviiFaceUtil.saveBytesToFile(getContext(),
                                                   encryptBytes,
                                                   "faces", fileName);
                                           MegviiFaceUtil.deleteAllPngFiles(getContext(),
                                                   "faces",
                                                   "face");
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.error(LOG_TAG, "encrypt fail", throwable);
                            }
                        });
    }

    @Override
    public ReturnStatus processRotatedFrame(byte[] frame, int width, int height, int rotationInt,
            Camera camera) {
        int compareResult = handleCompare(frame, width, height, rotationInt, camera);

        ReturnStatus returnStatus = new ReturnStatus();
        // A compare result of 0 maps to codeState 3 and any other code to 4. The raw SDK code is
        // also kept in sdkResult.
        int result = 3;
        if (compareResult != 0) {
            result = 4;
        }
        returnStatus.codeState = result;
        returnStatus.message = (compareResult == 0)
                ? this.getContext().getString(AppResources8.Strings.msg_success)
                : MegviiFaceUtil.getUnlockMessage(getContext(), compareResult);
        returnStatus.sdkResult = compareResult;
        return returnStatus;
    }

    private int handleCompare(byte[] frame, int width, int height, int rotationInt, Camera camera) {
        byte[] pdCompareFrame = frame;
        int compareWidth = width;
        int compareHeight = height;
        // Same PD substitution as in handleSaveFeature, with width and height set to -1.
        if (PdUtil.isPdDataSupported()) {
            Logger.debug(LOG_TAG, "Is PD format and transfer PD data");
            pdCompareFrame = PdUtil.readPdData(camera);
            compareWidth = -1;
            compareHeight = -1;
        }
        // Scores are reset to -1 before each compare, so any slot the SDK does not write holds -1
        // rather than a score from an earlier call.
        Arrays.fill(compareScores, -1);
        return Lite.getInstance().compare(pdCompareFrame, compareWidth, compareHeight, rotationInt, compareScores);
    }

    @Override
    public ReturnStatus getLastResult() {
        // Removes every enrolled face. For each listed face file it deletes the SDK feature at the
        // file's index and then the picture file. codeState becomes 1 if at least one file had
        // both deletions succeed, or if there were no files; otherwise it keeps the ReturnStatus
        // default.
        boolean isDeleteSuccess;
        ReturnStatus returnStatus = new ReturnStatus();
        List<FaceFile> faceList = MegviiFaceUtil.listFaceFiles(getContext());
        if (faceList.size() > 0) {
            for (int i = 0; i < faceList.size(); i++) {
                FaceFile faceFile = faceList.get(i);
                int deleteFaceResult = Lite.getInstance().deleteFeature(faceFile.getIndex());
                isDeleteSuccess = deleteFaceResult == 0;
                File picture = new File(faceFile.getPath());
                boolean isDeletePhotoSuccess = FileSizeUtils.deleteFile(picture);

                if (isDeleteSuccess && isDeletePhotoSuccess) {
                    returnStatus.codeState = 1;
                }
            }
        } else {
            returnStatus.codeState = 1;
        }
        // All 40 slots are then cleared regardless of the file list, so features without a picture
        // file are removed too; the return codes here are ignored.
        for (int i = 0; i < FEATURE_SLOT_COUNT; i++) {
            Lite.getInstance().deleteFeature(i);
        }
        return returnStatus;
    }

    @Override
    public void releaseResources() {
        Logger.debug(LOG_TAG, "resetManager...");
        // The engine is reset first and then released.
        Lite.getInstance().reset();
        Lite.getInstance().release();
    }

    @Override
    public String getSdkName() {
        return "megvii";
    }
}
