package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;

/**
 * Subclasses supply frame processing and resource release. This base class only checks arguments
 * and logs.
 */
public abstract class BaseFaceManager {

    private static final String TAG = "BaseFaceManager";

    /**
     * Stored as passed, not converted to the application context.
     */
    protected Context context;

    public BaseFaceManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化方法
     */
    public abstract void init();

    /**
     * 处理图像帧以进行人脸检测或识别
     *
     * @param data   原始图像字节流，可为 null。
     * @param w      图像宽度（像素）。
     * @param h      图像高度（像素）。
     * @param rotate 图像旋转角度，应满足 {@code rotate >= 0}。
     * @param camera Android {@link android.hardware.Camera} 实例，可为 null，但不能与 data 同时为 null。
     *
     * @return 返回处理结果状态，参数无效时 codeState 为 0。
     *
     * @see ReturnStatus
     */
    public ReturnStatus detectFace(byte[] data, int w, int h, int rotate, Camera camera) {
        // && binds before ||, so this rejects when both data and camera are null or when rotate is
        // negative. Width and height are not checked.
        if (null == data && null == camera || rotate < 0) {
            Logger.error(TAG, "Invalid params.");

            // A new ReturnStatus already has codeState 0. Setting it keeps the invalid-argument
            // code explicit.
            ReturnStatus returnStatus = new ReturnStatus();
            returnStatus.codeState = 0;
            return returnStatus;
        }

        return processFrame(data, w, h, rotate, camera);
    }

    /**
     * Runs the same checks as detectFace, split so each failure logs its own reason, then
     * delegates to processRotatedFrame.
     */
    public ReturnStatus detectFaceRotated(byte[] data, int w, int h, int rotate, Camera camera) {
        if (rotate < 0) {
            Logger.error(TAG, "Invalid params: angle < 0");
            ReturnStatus returnStatus = new ReturnStatus();
            returnStatus.codeState = 0;
            return returnStatus;
        }

        if (null == data && null == camera) {
            Logger.error(TAG, "Invalid params: null == imageData && null == camera");

            ReturnStatus returnStatus = new ReturnStatus();
            returnStatus.codeState = 0;
            return returnStatus;
        }

        return processRotatedFrame(data, w, h, rotate, camera);
    }

    /**
     * 处理人脸帧图像
     *
     * @param data   原始人脸图
     * @param w      人脸图的宽
     * @param h      人脸图的高
     * @param rotate 旋转角度
     * @param camera 摄像头
     */
    public abstract ReturnStatus processFrame(byte[] data, int w, int h, int rotate, Camera camera);

    /**
     * 处理经参数校验的人脸帧图像
     */
    public abstract ReturnStatus processRotatedFrame(byte[] data, int w, int h, int rotate, Camera camera);

    /**
     * 获取人脸数量
     */
    public abstract int getFaceCount();

    /**
     * 获取最后处理结果状态
     */
    public abstract ReturnStatus getLastResult();

    /**
     * 释放人脸资源
     */
    public void release() {
        // Logs, then delegates. Subclasses override releaseResources, not this method.
        Logger.info(TAG, "releaseManager.");
        releaseResources();
    }

    /**
     * 获取人脸SDK名称
     */
    public abstract String getSdkName();

    /**
     * 释放资源
     */
    public abstract void releaseResources();

    protected Context getContext() {
        return context;
    }
}
