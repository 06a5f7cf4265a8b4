/*
 * Sends push messages through MsgPushHttpServiceProxy, creating a new proxy on every call and
 * keeping no state between calls. pushMsg and sendNoticeToApp subscribe themselves on an io
 * thread, observe on the main thread and only log the result. pushMsgByBack returns the request
 * unsubscribed, so the caller decides when it runs. pushVolteReminderMsgToApp sends a fixed
 * message type and retries with growing delays.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;

import rx.functions.Func1;
import rx.functions.Func2;
import com.brirevan.i3launcher.HttpSubscriber;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.brirevan.initservice.net.watch.bean.PushToWatch;
import com.brirevan.initservice.net.watch.proxy.MsgPushHttpServiceProxy;
import com.brirevan.initservice.serve.IMsgPushService;
import com.brirevan.initservice.serve.helper.SingleThreadScheduler;

import java.util.concurrent.TimeUnit;

public class MsgPushServiceImpl implements IMsgPushService {

    @Override
    public void pushMsg(Context context, PushToWatch pushToWatch) {
        MsgPushHttpServiceProxy msgPushHttpServiceProxy = new MsgPushHttpServiceProxy(context);
        msgPushHttpServiceProxy
                .pushMsg(pushToWatch)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug("MsgPushServiceImpl", " onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("MsgPushServiceImpl", "pushMsg错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.debug("MsgPushServiceImpl", "pushMsg：" + response);
                    }
                });
    }

    @Override
    public Observable<String> pushMsgByBack(Context context, PushToWatch pushToWatch) {
        MsgPushHttpServiceProxy msgPushHttpServiceProxy = new MsgPushHttpServiceProxy(context);
        // Nothing is sent until the caller subscribes. The request then runs on the scheduler held
        // by SingleThreadScheduler instead of an io thread.
        return msgPushHttpServiceProxy
                .pushMsg(pushToWatch)
                .subscribeOn(SingleThreadScheduler.getInstance().getScheduler());
    }

    public void sendNoticeToApp(Context context, String watchId) {
        MsgPushHttpServiceProxy msgPushHttpServiceProxy = new MsgPushHttpServiceProxy(context);
        msgPushHttpServiceProxy
                .sendNoticeToApp(watchId)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug("MsgPushServiceImpl", "sendNoticeToApp onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug("MsgPushServiceImpl", "sendNoticeToApp错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.debug("MsgPushServiceImpl", "sendNoticeToApp：" + response);
                    }
                });
    }

    public void pushVolteReminderMsgToApp(Context context, String watchId) {
        PushToWatch pushToWatch = new PushToWatch();
        pushToWatch.setType(10000); //VoLTE提示watch端状态
        pushToWatch.setWatchId(watchId);
        new MsgPushHttpServiceProxy(context)
                .pushMsg(pushToWatch)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable error, Integer attempt) {
                                return attempt;
                            }
                        }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            @Override
                            public Observable<? extends Long> call(Integer retryCount) {
                                // The delay grows as 5 to the power of the attempt number: 5 s, 25
                                // s and then 125 s.
                                return Observable.timer((long) Math.pow(5, retryCount), TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        Logger.debug("MsgPushServiceImpl", "pushVolteReminderMsgToApp onNext");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onHttpError(Throwable e) {

                    }
                });
    }

}
