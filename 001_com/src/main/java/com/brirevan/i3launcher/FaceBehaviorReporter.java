/*
 * Sends face statistics events through BehaviorUtil.reportEvent: the result of an enrollment, the
 * result of an unlock attempt, and face data operations. Each method is static and stateless. It
 * builds a small string-to-string map using the key and value constants from FaceUnlockKeys, then
 * reports it under one fixed event name.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 人脸注册结果、解锁结果、人脸信息注册删除的行为统计上报
 */
public class FaceBehaviorReporter {

    private static final String TAG = "FaceBehaviorEvent";

    public static void reportEnrollResult(Context context, boolean isSuccess) {
        // The capacity of 1 is only a starting size. A HashMap grows as needed, so the extra keys
        // in reportUnlockResult still fit.
        HashMap<String, String> map = new HashMap<>(1);
        map.put(FaceUnlockKeys.KEY_ENROLL_STATUS, isSuccess ? FaceUnlockKeys.TRUE_VALUE : FaceUnlockKeys.FALSE_VALUE);
        BehaviorUtil.reportEvent(context, FaceUnlockKeys.BehaviorEvent.EVENT_ENROLL_RESULT, map);
    }

    /**
     * Sends the SDK name as given and the result type as a decimal string. For example, success
     * with "XTC" and type 3 gives {status "true", sdk "XTC", type "3"}.
     */
    public static void reportUnlockResult(Context context, boolean isSuccess, String sdkName, int resultType) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put(FaceUnlockKeys.KEY_FACE_UNLOCK_STATUS, isSuccess ? FaceUnlockKeys.TRUE_VALUE : FaceUnlockKeys.FALSE_VALUE);
        map.put(FaceUnlockKeys.KEY_FACE_UNLOCK_SDK, sdkName);
        map.put(FaceUnlockKeys.KEY_FACE_UNLOCK_RESULT_TYPE, String.valueOf(resultType));
        BehaviorUtil.reportEvent(context, FaceUnlockKeys.BehaviorEvent.EVENT_UNLOCK_RESULT, map);
    }

    public static void reportDeleteFaceFeature(Context context, int operation) {
        HashMap<String, String> map = new HashMap<>(1);
        // The operation code is sent as its decimal text. For example, 1 is sent as "1".
        map.put(FaceUnlockKeys.KEY_OPERATION, String.valueOf(operation));
        BehaviorUtil.reportEvent(context, FaceUnlockKeys.BehaviorEvent.EVENT_DELETE_FACE_FEATURE, map);
    }
}
