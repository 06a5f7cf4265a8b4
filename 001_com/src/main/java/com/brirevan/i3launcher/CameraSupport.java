/*
 * Reports whether the package manager lists the camera system feature on this device, as one
 * static check.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraSupport {
    /**
     * 此设备是否支持摄像
     *
     * @return true：支持, false：不支持
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
