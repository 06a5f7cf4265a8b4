package com.brirevan.im.core.app.listener;

import com.brirevan.im.core.app.bean.PushMessage;

/**
 * 收到服务器推送的消息
 */
public interface OnPushDataListener {

    void onPushData(PushMessage pushMessage);
}
