/*
 * Shared constants for the face unlock screens: result-extra keys, preference keys, camera sizes
 * and parameter keys, event codes and SDK names. Nested interfaces group related values. In the
 * shown code, EnableState.ENABLED doubles as the success code that result callbacks are compared
 * against. EventCode values are what FaceReceiver posts and what FaceEnrollActivity switches on.
 */
package com.brirevan.faceunlock.constant;

import java.io.File;

/**
 * 人脸解锁模块的常量类
 *
 */
public interface FaceUnlockConstant {

  int MAX_COUNT = 5;
  long ENROLL_TIMEOUT_MILLIS = 5300; // 超时时间 5.3s
  /**
   * Boolean extra key under which FaceEnrollActivity returns its outcome. DELETE_STATUS_KEY plays
   * the same role for FaceDeleteActivity.
   */
  String ENROLL_STATUS_KEY = "face_enroll_status";
  boolean ENROLL_ENABLED = false;
  int FACE_REQUEST_CODE = 2505;
  String DELETE_STATUS_KEY = "face_delete_status";
  boolean DELETE_ENABLED = false;

  /**
   * Codes carried by FaceReceiverEvent. They are matched directly in a switch, so renumbering one
   * changes which case handles it. No code 4 is defined here.
   */
  interface EventCode {

    /**
     * 班级模式
     */
    int STATE_1 = 1;
    /**
     * 省电模式
     */
    int STATE_2 = 2;
    /**
     * 高温，需要终止操作
     */
    int STATE_3 = 3;
    /**
     * 电源插入
     */
    int STATE_5 = 5;
    /**
     * 电源按键
     */
    int STATE_6 = 6;
    /**
     * 视频电话来电
     */
    int STATE_7 = 7;
    /**
     * 来电
     */
    int STATE_8 = 8;
    /**
     * 闹钟响
     */
    int STATE_9 = 9;
    /**
     * 工作计划响
     */
    int STATE_10 = 10;

  }

  interface ThumbnailSize {

    int THUMB_WIDTH = 360;
    int THUMB_HEIGHT = 320;

  }

  interface PictureSize {

    int PICTURE_WIDTH = 640;
    int PICTURE_HEIGHT = 480;

  }

  interface FrameSize {

    int FRAME_WIDTH = 640;
    int FRAME_HEIGHT = 480;

  }

  interface SwitchState {

    int SWITCH_OFF = 0; // 关
    int SWITCH_ON = 1; // 开

  }

  /**
   * FaceEnrollActivity and FaceDeleteActivity compare result codes against ENABLED to decide
   * success, so any other value counts as failure.
   */
  interface EnableState {

    int DISABLED = 0; // 禁用
    int ENABLED = 1; // 启用

  }

  interface PrefKeys {

    String ENROLL_DATA_KEY = "enroll_face_data"; // 是否录入人脸
    String UNLOCK_SWITCH_KEY = "face_unlock_switch"; // 是否开启人脸解锁
    String UNLOCK_FAILED_COUNT_KEY = "face_unlock_failed_count"; // 当前失败次数
    String UNLOCK_VISIBLE_KEY = "face_unlock_visible";

  }

  interface TimingParams {

    /**
     * 等待时间 300ms
     */
    long WAIT_MILLIS = 300;

    interface ExtraParamKeys {

      /**
       * Camera parameter name that FaceEnrollActivity sets to FACE_LEVEL each time the camera
       * parameters are configured.
       */
      String EXTRA_KEY = "xtc-faceunlock";
      int FACE_MODE = 1;
      int FACE_LEVEL = 2;

    }

  }

  interface FaceConfig {

    String LOG_TAG = "Faceunlock";

    /********************* config key  start *********************/
    String DSP_LIB_KEY = "dsp_lib";
    String TRANSPARENT_SCREEN_KEY = "transparent_screen";
    String UNLOCK_COUNT_KEY = "unlock_count";
    String PREVIEW_ENABLE_KEY = "preview_enable";
    String RES_PROPERTY_KEY = "ro.product.support.face_unlock_res";
    /**
     * Camera parameter set to 1 only when UnlockCommonUtil.isFaceUnlockSupported() returned true.
     */
    String RES_ENABLE_KEY = "xtc_face_unlock_res_enable";
    String ENCRYPT_FEATURE_KEY = "encypt_feature";
    String ENCRYPT_RESTORE_KEY = "encypt_restore";
    String ENCRYPT_FEATURE_INFO_KEY = "encrypt_feature_info";
    /********************* config key  end *********************/

    /********************* config value  start *********************/
    int NO_FACE_ID = -1;
    int DEFAULT_INDEX = -1;
    int PREVIEW_ENABLE_DELAY = 2000;
    int CONTOUR_LIMIT = 20;
    int RETRY_COUNT = 3;
    int UNLOCK_DELAY = 3000;
    String SDK_NAME = "megvii";
    /********************* config value  end *********************/

    /********************* camera config start *********************/
    /**
     * 预览的照片尺寸
     */
    int PREVIEW_WIDTH = 640;
    /**
     * Used both as the camera preview size and as the frame dimensions handed to saveFeature, so
     * changing this pair changes both.
     */
    int PREVIEW_HEIGHT = 480;
    /********************* camera config end *********************/

    /********************* 人脸文件存储 start *********************/
    String FACES_DIR = "faces"; // 存储人脸图片的目录
    String FILE_PREFIX = "face_";
    int ROTATION_90 = 90;
    int ROTATION_270 = 270;
    String IMAGE_EXTENSION = "png"; // 人脸图片扩展名
    /********************* 人脸文件存储 end *********************/

  }

  interface FacePaths {

    String FACES_FOLDER = "faces";
    /**
     * Built with File.separator, which gives /vendor/res/faceunlockmodel on Android.
     */
    String FACE_MODEL_PATH = File.separator + "vendor" + File.separator + "res"
        + File.separator + "faceunlockmodel";
    String FACE_ID_KEY = "xtc_face_id";
    String ENCRYPT_KEY = "face_encrypt";

  }

  /**
   * Declared as an annotation type that holds string constants. NONE is stored whenever enrolled
   * data is deleted or discarded.
   */
  @interface FaceSdkName {

    String NONE = "none";
    String MEGVII = "megvii";
    String XTC = "XTC";

  }

}
