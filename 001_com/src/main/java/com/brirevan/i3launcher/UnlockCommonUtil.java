/*
 * Collects face-unlock helpers. They cover a device support check based on API level and a system
 * property, an enablement check through PolicyHelper with RESOURCE_FACE_UNLOCK, a mapping from SDK
 * name to camera value, and the rotation to apply to the camera preview.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.camerax.CameraView;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 解锁通用逻辑
 */

public class UnlockCommonUtil {

    private static final String TAG = "UnlockCommonUtil";

    /**
     * 当前是否支持人脸解锁
     * @return 是否支持
     */
    public static boolean isFaceUnlockSupported () {
        // android 11 及以后，默认支持人脸解锁
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
        SystemProperties.get("ro.product.support.face_unlock_res", String.valueOf(false)).equals("true");
    }

    /**
     * 当前人脸解锁是否开启
     * @return 是否开启
     */
    public static boolean isFaceUnlockEnabled (Context context) {

        // false is passed to PolicyHelper as the default argument.
        return PolicyHelper.isPolicyEnabled(context, AppConstants4.ResourceIds.RESOURCE_FACE_UNLOCK, false);
    }

    /**
     * 获取人脸解锁SDK对应的相机值
     * @param cameraName SDK名称
     * @return XTC返回1，其他返回2
     */
    public static int getCameraValue(String cameraName) {

        // Null and empty names both take this branch and give 2, the same as an unknown name. Only
        // one exact, case-sensitive name yields 1.
        if (TextUtils.isEmpty(cameraName)) {
            Logger.warning(TAG, "getCameraValueOfXTCFaceUnlock: sdk name is empty!");
            return 2;
        } else {
            switch (cameraName) {
                case "XTC":
                    return 1;
                default:
                    return 2;
            }
        }
    }

    /**
     * 计算预览界面旋转角度
     *
     * @param cameraView 预览界面
     */
    public static int getPreviewRotation(CameraView cameraView) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraView.getCurrentCameraId(), info);
        int orientation = info.orientation;
        Logger.debug(TAG, "getCurrentCameraId ：" + cameraView.getCurrentCameraId() + " orientation ："+ orientation);
        // Turns the sensor's mount angle into the opposite rotation. For example, orientation 270
        // gives 90 and 90 gives 270, while 0 gives (360 - 0) % 360 = 0 rather than 360.
        return (360 - orientation) % 360;
    }
}
