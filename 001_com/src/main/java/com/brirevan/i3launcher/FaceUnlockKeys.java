/*
 * Holds the constants for face statistics events. The key and value constants are the map entries
 * sent by FaceBehaviorReporter, and BehaviorEvent holds the event names.
 */
package com.brirevan.i3launcher;

/**
 * 人脸解锁行为统计相关常量
 * 事件参数 key/value
 */
public interface FaceUnlockKeys {

    // 布尔值
    String TRUE_VALUE = "true";
    /**
     * Booleans are sent as these strings, not as boolean values.
     */
    String FALSE_VALUE = "false";

    // 事件参数 key
    String KEY_ENROLL_STATUS = "enroll_status";
    String KEY_FACE_UNLOCK_STATUS = "face_unlock_status";
    // 当前使用的sdk，XTC或megvii
    String KEY_FACE_UNLOCK_SDK = "face_unlock_sdk";
    String KEY_FACE_UNLOCK_RESULT_TYPE = "face_unlock_result_type";
    String KEY_OPERATION = "operation";

    /**
     * FaceBehaviorReporter sends each of these event names from exactly one of its methods.
     */
    interface BehaviorEvent {
        // 人脸注册结果
        String EVENT_ENROLL_RESULT = "setting_face_data_enroll_result";
        // 人脸匹配结果
        String EVENT_UNLOCK_RESULT = "setting_face_unlock_result";
        // 人脸信息注册、删除
        String EVENT_DELETE_FACE_FEATURE = "setting_deal_delete_face_feature";
    }
}
