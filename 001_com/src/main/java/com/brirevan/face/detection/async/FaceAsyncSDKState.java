package com.brirevan.face.detection.async;

/**
 * Description: 人脸检测异步封装 SDK 初始化状态
 */
public enum FaceAsyncSDKState {
    /**
     * Constants run in lifecycle order, from idle to close done.
     */
    STATE_IDLE,
    STATE_INIT_ING, // 初始化中
    STATE_INIT_DONE, // 初始化完成
    STATE_CLOSE_WAITING, // 等待关闭
    STATE_CLOSE_DONE // 关闭完成
}
