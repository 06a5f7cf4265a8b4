package com.brirevan.initservice.serve;

import android.content.Context;

import rx.Observable;
import com.brirevan.initservice.net.watch.bean.PushToWatch;

/**
 * 信息推送
 */
public interface IMsgPushService {

    /**
     * 发送信息
     *
     * @param messageBean 消息内容
     */
    void pushMsg(Context context, PushToWatch messageBean);

    /**
     * 后台推送的方式发送指定信息
     *
     * @return 推送结果
     */
    Observable<String> pushMsgByBack(Context context, PushToWatch messageBean);

}
