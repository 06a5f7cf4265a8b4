/*
 * Groups the face-unlock constants into nested holders: int result and state codes, enrollment and
 * unlock modes, storage folder and file names, face angle values, and quality, size and pose
 * thresholds. Fields declared inside the nested @interface types are implicitly public static
 * final, just like interface fields, so those types act as plain constant groups rather than as
 * annotations with elements. The groups reuse the same small numbers: NO_FACE is 3 in enrollment
 * results but 2 in unlock results, so a code has meaning only together with its group.
 */
package com.brirevan.face.unlock.basic.data;

/**
 * 人脸解锁SDK内部使用的常量的定义
 *
 */
public interface XTCFaceUnlockConstants {


    /**
     * 超时与重试配置
     */
    interface TimingConfig {

        /**
         * 超时时长，单位：秒
         */
        long TIMEOUT_SECONDS = 60;


        /**
         * 重试的最大次数
         */
        int MAX_RETRY_COUNT = 3;
    }


    /**
     * Enrollment source modes. The values start at 1, so an int left at its default 0 matches
     * neither mode.
     */
    @interface ENROLL_MODE {

        /**
         * 视频流录入
         */
        int STREAM = 1;


        /**
         * 图像录入
         */
        int IMAGE = 2;
    }


    /**
     * 录入结果的取值
     */
    @interface FACE_ENROLL_RESULT {

        /**
         * 返回值，录入异常
         */
        int ERROR = 0;

        /**
         * 返回值，录入成功
         */
        int SUCCESS = 1;


        /**
         * 返回值，出现多脸
         */
        int MULTI_FACE = 2;


        /**
         * 返回值，无人脸
         */
        int NO_FACE = 3;


        /**
         * 返回值，录入中
         */
        int ENROLLING = 4;


        /**
         * 返回值，活体检测失败
         */
        int LIVE_FAILURE = 5;


        /**
         * 返回值，人脸偏下
         */
        int FACE_OFFSET_BOTTOM = 6;


        /**
         * 返回值，人脸偏左
         */
        int FACE_OFFSET_LEFT = 7;


        /**
         * 返回值，人脸偏右
         */
        int FACE_OFFSET_RIGHT = 8;


        /**
         * 返回值，人脸偏上
         */
        int FACE_OFFSET_TOP = 9;


        /**
         * 返回值，人脸占比小于规定范围
         */
        int FACE_RATIO_TOO_SMALL = 10;


        /**
         * 返回值，光线不足
         */
        int FACE_LOW_LIGHT = 11;


        /**
         * 返回值，请勿左转，人脸在图像中左偏
         */
        int FACE_ROTATED_LEFT = 12;


        /**
         * 返回值，请勿右转，人脸在图像中右偏
         */
        int FACE_ROTATED_RIGHT = 13;


        /**
         * 返回值，请勿低头，人脸在图像中下偏
         */
        int FACE_DOWN = 14;


        /**
         * 返回值，请勿抬头，人脸在图像中上偏
         */
        int FACE_RISE = 15;


        /**
         * 返回值，人脸置信度低
         */
        int FACE_LOW_CONFIDENCE = 16;
    }


    /**
     * Unlock result codes share SUCCESS 1 and ERROR 0 with FACE_ENROLL_RESULT, but every other
     * case has a different number.
     */
    @interface FACE_UNLOCK_RESULT {

        /**
         * 返回值，解锁成功
         */
        int SUCCESS = 1;


        /**
         * 返回值，解锁异常
         */
        int ERROR = 0;


        /**
         * 返回值，无人脸
         */
        int NO_FACE = 2;


        /**
         * 返回值，解锁中
         */
        int UNLOCKING = 3;


        /**
         * 返回值，活体检测失败
         */
        int LIVE_FAILURE = 4;


        /**
         * 返回值，活体检测中
         */
        int LIVE_CHECKING = 5;


        /**
         * 返回值，人脸被遮挡
         */
        int FACE_OCCLUSION = 6;
    }


    /**
     * 解锁模式
     */
    @interface UNLOCK_MODE {

        /**
         * 普通模式
         */
        int NORMAL = 1;


        /**
         * 严格模式
         */
        int STRICT = 2;
    }


    /**
     * 录入时人脸质量检查结果的取值
     */
    @interface ENROLL_FACE_QUALITY {

        /**
         * Quality passed. The failing codes 2 to 11 list the same cases in the same order as
         * FACE_ENROLL_RESULT 6 to 15, each four lower. For example, FACE_LOW_LIGHT is 7 here and
         * 11 there, while low confidence is 99 here and 16 there.
         */
        int PASS = 1;


        /**
         * 人脸偏下
         */
        int FACE_OFFSET_BOTTOM = 2;


        /**
         * 人脸偏左
         */
        int FACE_OFFSET_LEFT = 3;


        /**
         * 人脸偏右
         */
        int FACE_OFFSET_RIGHT = 4;


        /**
         * 人脸偏上
         */
        int FACE_OFFSET_TOP = 5;


        /**
         * 人脸占比小于规定范围
         */
        int FACE_RATIO_TOO_SMALL = 6;


        /**
         * 光线不足
         */
        int FACE_LOW_LIGHT = 7;


        /**
         * 请勿左转，人脸在图像中左偏
         */
        int FACE_ROTATED_LEFT = 8;


        /**
         * 请勿右转，人脸在图像中右偏
         */
        int FACE_ROTATED_RIGHT = 9;


        /**
         * 请勿点头，人脸在图像中下偏
         */
        int FACE_DOWN = 10;


        /**
         * 请勿摇头，人脸在图像中上偏
         */
        int FACE_RISE = 11;


        /**
         * 人脸置信度低
         */
        int FACE_LOW_CONFIDENCE = 99;
    }


    /**
     * 用于保存文件的文件夹名和文件
     */
    @interface FILE {

        String FOLDER_PREFIX_FACE_ID = "face_";

        String FOLDER_NAME_RESTORE = "restore";

        String FILE_NAME_RESTORE = "restore_data";

        /**
         * This folder name and FILE_NAME_NAME_FEATURE hold the same string, so both resolve to
         * feature.
         */
        String FOLDER_NAME_FEATURE = "feature";

        String NAME_FACE_INFOS = "face_infos";

        String FILE_NAME_NAME_FEATURE = "feature";
    }


    /**
     * 人脸角度的取值
     */
    interface FaceAngles {

        /**
         * ANGLE_VALUES lists these six angles in its own order, 0, 45, -45, 90, 270, 180, which is
         * not sorted: 270 comes before 180.
         */
        int ANGLE_0 = 0;
        int ANGLE_45 = 45;
        int ANGLE_MINUS_45 = -45;
        int ANGLE_90 = 90;
        int ANGLE_180 = 180;
        int ANGLE_270 = 270;




        /**
         * 按顺序排列的各个角度
         */
        int[] ANGLE_VALUES = new int[]{ANGLE_0, ANGLE_45, ANGLE_MINUS_45, ANGLE_90, ANGLE_270, ANGLE_180};
    }


    /**
     * 质量阈值
     */
    interface QualityThresholds {

        /**
         * HIGH_THRESHOLD 0.7 lies above MID_THRESHOLD, which is the float nearest 2/3, and
         * LOW_THRESHOLD is the float nearest 1/3.
         */
        float HIGH_THRESHOLD = 0.7f;
        float MID_THRESHOLD = 0.6666667f;
        float LOW_THRESHOLD = 0.33333334f;
    }


    /**
     * 人脸尺寸限制
     */
    interface FaceSizeLimits {
        /**
         * The minimum and maximum widths are both 38; the two limits differ only in their step
         * values, 16 and 8.
         */
        float MIN_FACE_WIDTH = 38.f;
        int MIN_FACE_STEP = 16;


        float MAX_FACE_WIDTH = 38.f;
        int MAX_FACE_STEP = 8;
    }


    /**
     * 姿态相关的阈值
     */
    interface PoseRules {

        float MAX_ROTATION = 40.f;

        int QUALITY_SCORE = 95;


        /**
         * Stored as the double nearest 1/12.
         */
        double SCALE_FACTOR = 0.08333333333333333;

        /**
         * The yaw range is symmetric at plus or minus 8, while pitch spans -4 to 20.5 and allows
         * more range in the positive direction.
         */
        interface AngleRange {

            float MIN_YAW = -8.0f;


            float MAX_YAW = 8.0f;


            float MIN_PITCH = -4.0f;


            float MAX_PITCH = 20.5f;
        }
    }


    interface INFER {

        /**
         * 模型推理线程数
         */
        @interface THREAD {

            int NUM_DEFAULT = 1;
        }
    }


    /**
     * SDK各状态标志
     */
    @interface SDK_STATE {

        /**
         * 闲置态
         */
        int IDLE = 1;


        /**
         * 已初始化
         */
        int HAS_INIT = 2;


        /**
         * 已释放
         */
        int HAS_RELEASE = 3;
    }


    /**
     * SDK初始化的结果
     */
    @interface SDK_INIT_RESULT {

        /**
         * 初始化成功
         */
        int SUCCESS = 1;


        /**
         * 初始化失败
         */
        int FAILED = 2;
    }


    String FACE_UNLOCK_ID = "xtc_face_1234567";

    /**
     * 默认的索引
     */
    int[] DEFAULT_INDEXES = new int[]{0};
}
