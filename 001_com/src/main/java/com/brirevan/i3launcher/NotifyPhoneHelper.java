/*
 * Asks the server to notify the phone. notifyPhone returns a cold Observable: once subscribed, it
 * builds a NotifyPhoneRequest carrying the watch id on an io thread, then posts it through the
 * HttpRequest service at the notify-phone URL. Each subscription repeats both steps, and the
 * server's NetBaseResult is passed on unmapped.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.keyguard.notchargeable.HttpRequest;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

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
    Observable<NetBaseResult> notifyPhone() {
        // Emits exactly one request and then completes, so the flatMap below makes exactly one
        // HTTP call per subscription.
        return Observable.create(new Observable.OnSubscribe<NotifyPhoneRequest>() {

            @Override public void call(Subscriber<? super NotifyPhoneRequest> subscriber) {
                // subscribeOn(Schedulers.io()) moves this lookup, and the request that follows,
                // off the subscribing thread.
                String watchId = WatchUtil.getWatchId();
                NotifyPhoneRequest request = new NotifyPhoneRequest();
                request.setContent(watchId);
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<NotifyPhoneRequest, Observable<NetBaseResult>>() {

            @Override public Observable<NetBaseResult> call(NotifyPhoneRequest request) {
                return requestNotifyPhone(request);
            }

            public Observable<NetBaseResult> requestNotifyPhone(NotifyPhoneRequest request) {
                // A new service is created for each request, so the URL is looked up again on
                // every call.
                return httpClient.createService(ServerUrls.getNotifyPhoneUrl(context),
                        HttpRequest.class).notifyPhone(request);
            }
        });
    }
}
