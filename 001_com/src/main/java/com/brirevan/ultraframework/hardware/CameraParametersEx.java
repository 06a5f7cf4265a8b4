package com.brirevan.ultraframework.hardware;

import android.hardware.Camera;

/**
 * 相机参数的厂商扩展项（写入 Camera.Parameters 的厂商键值）
 */
public class CameraParametersEx {

    private static final String KEY_ZSL = "zsl";

    /**
     * 设置零延时拍照（ZSL）模式，mode 为 "on" 或 "off"
     */
    @SuppressWarnings("deprecation")
    public static void setZSLMode(Camera.Parameters parameters, String mode) {
        parameters.set(KEY_ZSL, mode);
    }
}
