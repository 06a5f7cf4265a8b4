package com.brirevan.im.core.common.listener;

import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 请求收到响应（成功或失败）时回调
 */
public interface OnReceiveListener {
    void onReceive(PushRequest request, PushResponse response);
}
