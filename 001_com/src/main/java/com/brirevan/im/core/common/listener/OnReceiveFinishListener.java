package com.brirevan.im.core.common.listener;

/**
 * 请求结束（不再等待响应）时回调
 */
public interface OnReceiveFinishListener {
    void onFinish();
}
