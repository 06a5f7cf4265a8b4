package com.brirevan.i3launcher;

/**
 * 人脸解锁状态监听器
 *
 */
public interface FaceStateListener {

    /**
     * 人脸识别开始
     */
    void onStart();

    /**
     * 人脸识别结束
     */
    void onStop();
}
