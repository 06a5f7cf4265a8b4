/*
 * Integer codes for the face-detection SDK: detection mode, colour input type, inference device
 * and thread count, SDK state and init results. INDEX gives positions of named facial key points.
 * Most groups are marked with @IntDef so that lint can check int parameters against them.
 */
package com.brirevan.face.detection.basic.data;

import android.support.annotation.IntDef;

/**
 * Description: 人脸检测 SDK 通用常量
 */
public interface XTCFaceDetectorConstants {

    @IntDef({DETECT_MODE.MODE_IMAGE, DETECT_MODE.MODE_STREAM})
    @interface DETECT_MODE{
        int MODE_IMAGE = 1;
        int MODE_STREAM = 2;
    }

    @IntDef({ColorSupportType.RGBA, ColorSupportType.RGB, ColorSupportType.BITMAP})
    @interface ColorSupportType {
        int RGBA = 1;
        int RGB = 2;
        int BITMAP = 3;
    }

    interface INFER {
        // NCNN模型加载加速方式
        @IntDef({DEVICE.CPU, DEVICE.GPU, DEVICE.NNAPI})
        @interface DEVICE {
            int CPU = 1;
            int GPU = 2;
            int NNAPI = 3;
        }

        // 模型加载线程数
        @IntDef({THREAD.NUM_DEFAULT})
        @interface THREAD {
            int NUM_DEFAULT = 1;
        }
    }

    /**
     * IDLE and INIT_DONE use the same values, 1 and 2, as the anti-spoofing SDK's SDK_STATE.
     */
    @IntDef({SDK_STATE.IDLE, SDK_STATE.INIT_DONE})
    @interface SDK_STATE {
        int IDLE = 1;
        int INIT_DONE = 2;
    }


    /**
     * SDK_HAS_RELEASE is 4 here but 5 in the anti-spoofing constants, so result codes from the two
     * SDKs cannot be compared directly.
     */
    @IntDef({INIT_RESULT.SUCCESS, INIT_RESULT.MODEL_CONFIG_ERROR, INIT_RESULT.MODEL_LOAD_ERROR, INIT_RESULT.SDK_HAS_RELEASE})
    @interface INIT_RESULT {
        int SUCCESS = 1;
        int MODEL_CONFIG_ERROR = 2;
        int MODEL_LOAD_ERROR = 3;
        int SDK_HAS_RELEASE = 4;
    }

    /**
     * 人脸关键点索引
     */
    @IntDef({INDEX.POINT_MOUTH_LEFT, INDEX.POINT_MOUTH_RIGHT})
    @interface INDEX {
        // The two mouth corners, 84 and 90, are the first and seventh entries of MOUTH_TOP.
        int POINT_MOUTH_LEFT = 84;
        int POINT_MOUTH_RIGHT = 90;
        /**
         * 上唇线
         */
        int[] MOUTH_TOP = { 84, 85, 86, 87, 88, 89, 90, 96, 97, 98, 99, 100 };
        /**
         * 下唇线
         */
        int[] MOUTH_BOTTOM = { 91, 92, 93, 94, 95, 101, 102, 103 };
        /**
         * 左眼框
         */
        int[] EYE_LEFT_FRAME = { 52, 53, 54, 55, 56, 57 };
        /**
         * 左眼瞳
         */
        int[] EYE_LEFT_PUPIL = { 72, 73, 74, 104 };
        /**
         * 右眼框
         */
        int[] EYE_RIGHT_FRAME = { 58, 59, 60, 61, 62, 63 };
        /**
         * 右眼瞳
         */
        int[] EYE_RIGHT_PUPIL = { 75, 76, 77, 105 };

        // 104 and 105 also appear as the last entries of EYE_LEFT_PUPIL and EYE_RIGHT_PUPIL.
        int POINT_EYE_LEFT_CENTER = 104;

        int POINT_EYE_RIGHT_CENTER = 105;

        int POINT_NOSE = 46;
    }

}
