/*
 * Groups shared constants, using annotation types and nested interfaces as namespaces; every field
 * in them is implicitly public static final. FaceRecognizeSDK uses PATH_PREFIX_ASSET to choose and
 * strip asset paths, returns INIT_RESULT codes from loadModel and passes COMPARE_TYPE.COSINE to
 * the feature comparison.
 */
package com.brirevan.face.recognize.basic.data;

public interface FaceRecognizeConstants {

    @interface FILE {
        /**
         * assets 目录获取文件时的文件路径头
         */
        String PATH_PREFIX_ASSET = "assets:/";

        String FILE_NAME_CONFIG = "XTCFaceID_FR_config";

        String FILE_NAME_NCNN_PARAM_SUFFIX = ".param";
        String FILE_NAME_NCNN_BIN_SUFFIX = ".bin";
    }

    @interface SDK_STATE {
        int IDLE = 1;
        int INIT_DONE = 2;
    }

    @interface ColorSupportType {
        int RGBA = 1;
        int RGB = 2;
        int BITMAP = 3;
    }

    /**
     * loadModel also returns SUCCESS when a model is already loaded, and it returns
     * MODEL_CONFIG_SET_ERROR only after the native handle has been released.
     */
    @interface INIT_RESULT {
        int SUCCESS = 1;
        int MODEL_CONFIG_ERROR = 2;
        int MODEL_LOAD_ERROR = 3;
        int MODEL_CONFIG_SET_ERROR = 4;
        int SDK_HAS_RELEASE = 5;
    }

    interface SIMILARITY {
        float DEFAULT_THRESHOLD = .5f;

        /**
         * 比较方法
         */
        @interface COMPARE_TYPE {
            /**
             * 欧氏距离
             */
            int EUCLIDEAN = 1;
            /**
             * 夹角余弦公式
             */
            int COSINE = 2;
        }
    }

    interface INFER {

        /**
         * 人脸识别调用设备
         */
        @interface DEVICE {

            /**
             * 调用CPU
             */
            int CPU = 1;
            /**
             * 调用GPU
             */
            int GPU = 2;
            /**
             * 调用NNAPI
             */
            int NNAPI = 3;
        }

        @interface THREAD {
            int NUM_DEFAULT = 1;
        }
    }

}
