package com.brirevan.i3launcher;

import android.hardware.Camera;

/**
 * 人脸解锁适配器：按当前人脸SDK比对预览帧，结果经 Callback 交给解锁界面
 */
public interface FaceUnlockAdapter {

    /**
     * 当前人脸SDK名称
     */
    String getName();

    void setCallback(Callback callback);

    void start();

    void stop();

    void release();

    void onPreviewFrame(byte[] data, int width, int height, int rotation, Camera camera);

    interface Callback {

        /**
         * SDK初始化结果，1为成功
         */
        void onCompareCode(int code);

        void onReleaseFinish();

        /**
         * 一帧的比对结果，codeState 3 为比对成功
         */
        void onCompareResult(ReturnStatus returnStatus);

        /**
         * 超时仍未比对成功，本次解锁结束
         */
        void onCompareFinished();
    }
}
