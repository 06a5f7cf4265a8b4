/*
 * Constants for the face anti-spoofing SDK: colour types, inference device and threads, default
 * threshold, model file naming, cache size, SDK state and init results. FasSDK uses the asset
 * prefix to pick how it loads the model, and it returns INIT_RESULT codes from its loading step.
 */
package com.brirevan.face.fas.basic.data;

import android.support.annotation.IntDef;

public interface XTCFasConstants {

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

    @interface CONFIDENCE {
        float THRESHOLD_DEFAULT = 0.5f;
    }

    @interface FILE {
        String FILE_NAME_CONFIG = "XTCFaceID_FAS_config";
        /**
         * FasSDK strips this prefix before it passes asset paths to the native loader.
         */
        String PATH_PREFIX_ASSET = "assets:/";
        String FILE_NAME_NCNN_PARAM_SUFFIX = ".param";
        String FILE_NAME_NCNN_BIN_SUFFIX = ".bin";
    }

    @interface CACHE {
        int SIZE_SMOOTH_FILTER_DEFAULT = 1;
    }

    @IntDef({SDK_STATE.IDLE, SDK_STATE.INIT_DONE})
    @interface SDK_STATE {
        int IDLE = 1;
        int INIT_DONE = 2;
    }

    @IntDef({INIT_RESULT.SUCCESS, INIT_RESULT.MODEL_CONFIG_ERROR, INIT_RESULT.MODEL_LOAD_ERROR,
            INIT_RESULT.MODEL_CONFIG_SET_ERROR, INIT_RESULT.SDK_HAS_RELEASE})
    @interface INIT_RESULT {
        int SUCCESS = 1;
        int MODEL_CONFIG_ERROR = 2;
        int MODEL_LOAD_ERROR = 3;
        // FasSDK returns this when the native input and output names cannot be set after the model
        // has loaded.
        int MODEL_CONFIG_SET_ERROR = 4;
        int SDK_HAS_RELEASE = 5;
    }
}
