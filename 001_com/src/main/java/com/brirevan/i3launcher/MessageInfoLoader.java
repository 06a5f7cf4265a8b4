/*
 * Fetches one message's info by digest and type through WatchCommonRequest and hands the first of
 * its up-numbers to a MessageCallback. Failures are retried up to five times with growing waits
 * before the stream gives up. Work runs on RxJava's io scheduler and results arrive on the
 * scheduler from MainThreadScheduler.mainThread().
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.data.bean.WatchMessage;

import java.util.concurrent.TimeUnit;
import rx.functions.Func2;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class MessageInfoLoader {
    private static final String TAG = "MessageUtil";
    private WatchCommonRequest messageService;

    public MessageInfoLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to the caller's context.
        this.messageService = new WatchCommonRequest(context.getApplicationContext());
    }

    public void getMessageInfo(String digest, int messageType, final MessageCallback callback) {
        messageService.getMessageInfo2(digest, messageType)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<? extends Long>>() {
                    @Override
                    public Observable<? extends Long> call(Observable<? extends Throwable> observable) {
                        // Each failure is paired with the next number from 1 to 5; after the fifth
                        // retry the range is used up, and retryWhen then ends the stream with
                        // onCompleted, so neither the callback nor onError runs.
                        return observable.zipWith(Observable.range(1, 5), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer integer) {
                                Logger.info(TAG,"getMessageInfo 重试次数：" + integer);
                                return integer;
                            }
                        }).flatMap(new Func1<Integer, Observable<? extends Long>>() {
                            // Waits 2, 4, 8, 16 and 32 seconds before the successive retries, 62
                            // seconds over all five.
                            @Override
                            public Observable<? extends Long> call(Integer integer) {
                                // exponential backoff: 2^attempt seconds
                                return Observable.timer((long) Math.pow(2.0D, integer), TimeUnit.SECONDS);
                            }
                        });
                    }
                }).map(new Func1<WatchMessage, String>() {
            @Override
            public String call(WatchMessage watchMessage) {
                // Only the first up-number is forwarded; an exception thrown here ends in onError.
                return watchMessage.getUpNumbers().get(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                Logger.info(TAG,"getMessageInfo onCompleted!");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.infoWithThrowable(TAG,"getMessageInfo onError!", throwable);
            }

            @Override
            public void onNext(Object o) {
                handleMessage((String) o);
            }

            public void handleMessage(String msg) {
                // A null entry is logged and dropped, so the callback only ever receives non-null
                // strings.
                if (msg == null) {
                    Logger.info(TAG,"数据为空，返回");
                    return;
                }
                callback.onMessage(msg);
            }
        });
    }

    public interface MessageCallback {
        void onMessage(String msg);
    }
}
