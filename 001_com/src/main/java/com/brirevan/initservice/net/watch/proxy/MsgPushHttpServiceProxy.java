/*
 * Handles push-message calls between the watch and its servers. pushMsg and pushMsgCallBack go
 * through IMsgPush to the InitUrl base address. sendNoticeToApp, which sends a pop notice to the
 * phone, goes to the device server URL instead. All three unwrap the reply to a String.
 */
package com.brirevan.initservice.net.watch.proxy;

import android.content.Context;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.ResponseMapper;
import com.brirevan.i3launcher.BaseHttpService;
import rx.Observable;
import com.brirevan.initservice.net.watch.InitUrl;
import com.brirevan.initservice.net.watch.bean.PushToWatch;
import com.brirevan.initservice.net.watch.http.IMsgPush;

/**
 * description：消息推送接口类
 */

public class MsgPushHttpServiceProxy extends BaseHttpService {

    public MsgPushHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * 手表接收推送消息
     */
    public Observable<String> pushMsg(PushToWatch param){
        return httpClient.createService(InitUrl.getInitUrl(context), IMsgPush.class)
                .pushMsg(param)
                .map(new ResponseMapper<String>());
    }

    /**
     * 手表异步回调接口
     */
    public Observable<String> pushMsgCallBack(){
        return httpClient.createService(InitUrl.getInitUrl(context), IMsgPush.class)
                .pushMsgCallBack()
                .map(new ResponseMapper<String>());
    }

    /**
     * 给手机发pop消息
     */
    public Observable<String> sendNoticeToApp(String watchId) {
        return httpClient.createService(ServerUrls.getDeviceServerUrl(context), IMsgPush.class)
                .sendNoticeToApp(watchId)
                .map(new ResponseMapper<String>());
    }

}
