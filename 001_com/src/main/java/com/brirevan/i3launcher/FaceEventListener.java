package com.brirevan.i3launcher;

/**
 * 人脸解锁事件接口
 */
public interface FaceEventListener {

    /**
     * 人脸SDK初始化失败
     */
    void onInitSdkFail();

    /**
     * 相机打不开（或不该开），回到锁屏密码
     */
    void onOpenCameraFail();

    /**
     * 开始/结束人脸解锁时增减窗口标志
     */
    void updateCurrentWindowFlags(boolean add, int flagShowWhenLocked, int flagKeepScreenOn);

    /**
     * 解锁失败（超时）
     */
    void onFaceUnlockFail();

    /**
     * 解锁成功
     */
    void onFaceUnlockSuccess();
}
