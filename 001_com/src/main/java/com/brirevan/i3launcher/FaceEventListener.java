package com.brirevan.i3launcher;

/**
 * 人脸解锁事件接口
 */
public interface FaceEventListener {

    /**
     * 解锁失败
     */
    void onError();

    void onStart();

    void onResult(boolean success, int codeState, int sdkResult);

    /**
     * 取消解锁
     */
    void onStop();

    /**
     * 解锁成功
     */
    void onSuccess();
}
