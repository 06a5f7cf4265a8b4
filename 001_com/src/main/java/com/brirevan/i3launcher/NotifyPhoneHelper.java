package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.keyguard.notchargeable.HttpRequest;

/**
 * Description: 手表通知手机
 */
class NotifyPhoneHelper extends BaseHttpService {

    NotifyPhoneHelper(Context context) {
        super(context);
    }

    /**
     * 通知服务器向手机发送消息
     */
    Observable2<NetBaseResult> notifyPhone2() {
        return Observable2.create(new Observable2.OnSubscribeCall<NotifyPhoneRequest>() {

            @Override public void call(Subscriber2<? super NotifyPhoneRequest> subscriber) {
                String watchId = WatchUtil.getWatchId();
                NotifyPhoneRequest request = new NotifyPhoneRequest();
                request.setContent(watchId);
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<NotifyPhoneRequest, Observable2<NetBaseResult>>() {

            @Override public Observable2<NetBaseResult> call(NotifyPhoneRequest request) {
                return requestNotifyPhone(request);
            }

            public Observable2<NetBaseResult> requestNotifyPhone(NotifyPhoneRequest request) {
                return httpClient.createService(ServerUrls.getNotifyPhoneUrl(context),
                        HttpRequest.class).notifyPhone(request);
            }
        });
    }
}
