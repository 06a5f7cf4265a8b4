/*
 * Reads face-unlock settings stored through SharedManager and turns them into settings for the
 * Megvii Lite engine. The save and get methods pass straight through to SharedManager for the
 * given context. getLiteConfig reads each check flag and the enroll and compare angle limits,
 * falls back to fixed defaults for keys never saved, and writes them into the SDK's own config
 * object. getPowerMode maps a stored integer onto the SDK power mode enum, and callers hand both
 * results to Lite.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;

import com.megvii.facepp.sdk.Lite;
import com.brirevan.utils.storage.SharedManager;

public class FaceUnlockConfig2 {

    /**
     * Single shared instance, created by getInstance on the first call and returned on every later
     * call; it holds no state of its own, since all values live in SharedManager.
     */
    private static FaceUnlockConfig2 instance;

    /**
     * Keys for the boolean quality checks. getLiteConfig reads each one with its own default,
     * which is true for all of them except CHECK_FACE_BLUR_FOR_COMPARE_KEY (false);
     * STORE_IMAGE_MODE_KEY and POWER_MODE_KEY hold integers instead.
     */
    public static final String CHECK_EYE_KEY = "CheckEye";
    public static final String CHECK_EYE_OCC_KEY = "CheckEyeOcc";
    public static final String CHECK_MOUTH_OCC_KEY = "CheckMouthOcc";
    public static final String CHECK_LIGHT_KEY = "CheckLight";
    public static final String CHECK_FACE_BLUR_KEY = "CheckFaceBlur";
    public static final String CHECK_FACE_BLUR_FOR_COMPARE_KEY = "CheckFaceBlurForCompare";
    public static final String CHECK_FACE_COMPLETE_KEY = "CheckFaceComplete";
    public static final String CHECK_PREVIEW_KEY = "CheckPreview";
    public static final String IS_CPU_CORE_KEY = "isCpuCore";
    public static final String RESPIRATOR_KEY = "respirator";
    public static final String POWER_MODE_KEY = "PowerMode";
    public static final String STORE_IMAGE_MODE_KEY = "StoreImageMode";

    /**
     * Head-angle limit keys. getLiteConfig reads the plain keys, and the _Index companions are not
     * read anywhere in this class.
     */
    public static final String ENROLL_LEFT_ANGLE_KEY = "EnrollLeftAngle";
    public static final String ENROLL_LEFT_ANGLE_INDEX_KEY = "EnrollLeftAngle_Index";
    public static final String ENROLL_RIGHT_ANGLE_KEY = "EnrollRightAngle";
    public static final String ENROLL_RIGHT_ANGLE_INDEX_KEY = "EnrollRightAngle_Index";
    public static final String ENROLL_TOP_ANGLE_KEY = "EnrollTopAngle";
    public static final String ENROLL_TOP_ANGLE_INDEX_KEY = "EnrollTopAngle_Index";
    public static final String ENROLL_DOWN_ANGLE_KEY = "EnrollDownAngle";
    public static final String ENROLL_DOWN_ANGLE_INDEX_KEY = "EnrollDownAngle_Index";
    public static final String COMPARE_LEFT_ANGLE_KEY = "CompareLeftAngle";
    public static final String COMPARE_LEFT_ANGLE_INDEX_KEY = "CompareLeftAngle_Index";
    public static final String COMPARE_RIGHT_ANGLE_KEY = "CompareRightAngle";
    public static final String COMPARE_RIGHT_ANGLE_INDEX_KEY = "CompareRightAngle_Index";
    public static final String COMPARE_TOP_ANGLE_KEY = "CompareTopAngle";
    public static final String COMPARE_TOP_ANGLE_INDEX_KEY = "CompareTopAngle_Index";
    public static final String COMPARE_DOWN_ANGLE_KEY = "CompareDownAngle";
    public static final String COMPARE_DOWN_ANGLE_INDEX_KEY = "CompareDownAngle_Index";

    private static final String PREFS_NAME = "unlock_config";


    public static FaceUnlockConfig2 getInstance() {
        if (instance == null) {
            instance = new FaceUnlockConfig2();
        }
        return instance;
    }

    private FaceUnlockConfig2() {
    }


    public void saveBoolean(Context context, String key, boolean value) {
        SharedManager.getInstance(context).saveBoolean(key, value);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedManager.getInstance(context).getBoolean(key, defValue);
    }

    public void saveInt(Context context, String key, int value) {
        SharedManager.getInstance(context).saveInt(key, value);
    }

    public int getInt(Context context, String key, int defValue) {
        return SharedManager.getInstance(context).getInt(key, defValue);
    }

    /**
     * The stored value is used as an ordinal into MGULKPowerMode.values(), so it must lie between
     * 0 and the enum size minus one. With nothing stored, index 2 selects the third constant. The
     * Resources argument plays no part in the result.
     */
    public Lite.MGULKPowerMode getPowerMode(Context context, Resources mResources) {
        int index = getInt(context, POWER_MODE_KEY, 2);
        return Lite.MGULKPowerMode.values()[index];
    }

    public boolean isPreviewEnabled(Context context) {
        return getBoolean(context, CHECK_PREVIEW_KEY, true);
    }

    /**
     * Mutates and returns the config object obtained from Lite, so the values take effect only
     * once the caller passes it to Lite.setConfig, as MegviiFaceManager.handleInit does.
     */
    public Lite.LiteConfig getLiteConfig(Context context) {
        Lite.LiteConfig config = Lite.getInstance().getConfig();
        config.storeDebugImgMode = getInt(context, STORE_IMAGE_MODE_KEY, 0);
        config.eyeOcclusion = getBoolean(context, CHECK_EYE_OCC_KEY, true);
        config.eyeStatus = getBoolean(context, CHECK_EYE_KEY, true);
        config.mouthOcclusion = getBoolean(context, CHECK_MOUTH_OCC_KEY, true);
        config.light = getBoolean(context, CHECK_LIGHT_KEY, true);
        config.blurness = getBoolean(context, CHECK_FACE_BLUR_KEY, true);
        config.compareBlurness = getBoolean(context, CHECK_FACE_BLUR_FOR_COMPARE_KEY, false);
        config.faceIntact = getBoolean(context, CHECK_FACE_COMPLETE_KEY, true);
        // The stored flag becomes a core count: true gives 4 and false gives 0.
        config.bigCpuCore = getBoolean(context, IS_CPU_CORE_KEY, true) ? 4 : 0;
        config.respirator = getBoolean(context, RESPIRATOR_KEY, true);
        // By default the enroll window is yaw -8 to 8 and pitch -13 to 13, while the compare
        // window below is -45 to 45 on both axes, so enrolling uses a far narrower head-angle
        // range than comparing.
        config.yawLeftThreshold = getInt(context,ENROLL_LEFT_ANGLE_KEY, -8);
        config.yawRightThreshold = getInt(context,ENROLL_RIGHT_ANGLE_KEY, 8);
        config.pitchTopThreshold = getInt(context,ENROLL_TOP_ANGLE_KEY, -13);
        config.pitchDownThreshold = getInt(context,ENROLL_DOWN_ANGLE_KEY, 13);
        config.CompareYawLeftThreshold = getInt(context,COMPARE_LEFT_ANGLE_KEY, -45);
        config.CompareYawRightThreshold = getInt(context,COMPARE_RIGHT_ANGLE_KEY, 45);
        config.ComparePitchTopThreshold = getInt(context,COMPARE_TOP_ANGLE_KEY, -45);
        config.ComparePitchDownThreshold = getInt(context,COMPARE_DOWN_ANGLE_KEY, 45);
        return config;
    }
}
