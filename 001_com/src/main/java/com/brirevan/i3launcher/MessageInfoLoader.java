package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.data.bean.WatchMessage;

import java.util.concurrent.TimeUnit;

public class MessageInfoLoader {
    private static final String TAG = "MessageUtil";
    private WatchCommonRequest messageService;

    public MessageInfoLoader(Context context) {
        Context context2 = context.getApplicationContext();
        this.messageService = new WatchCommonRequest(context2);
    }

    /**
     * Fetches message info, retries on error and hands the first up-number to the callback on the
     * main thread. Final errors are only logged.
     */
    public void getMessageInfo(String digest, int messageType, final MessageCallback callback) {
        messageService.getMessageInfo2(digest, messageType)
                .retryWhen(new Func1<Observable2<? extends Throwable>, Observable2<? extends Long>>() {
                    @Override
                    public Observable2<? extends Long> call(Observable2<? extends Throwable> observable) {
                        // Each error is paired with the next of 1..5, so at most five retries are
                        // made, numbered 1 to 5.
                        return observable.zipWith(Observable2.range(1, 5), new BiMapper<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer integer) {
                                Log2.info(TAG,"getMessageInfo 重试次数：" + integer);
                                return integer;
                            }
                        }).flatMap(new Func1<Integer, Observable2<? extends Long>>() {
                            // With attempts 1..5 the waits are 2, 4, 8, 16 and 32 seconds, 62
                            // seconds in all.
                            @Override
                            public Observable2<? extends Long> call(Integer integer) {
                                // exponential backoff: 2^attempt seconds
                                return Observable2.timer((long) Math.pow(2.0D, integer), TimeUnit.SECONDS);
                            }
                        });
                    }
                }).map(new Func1<WatchMessage, String>() {
            @Override
            public String call(WatchMessage watchMessage) {
                // Only the first up-number is used. An empty or null list throws inside this map.
                return (String) watchMessage.getUpNumbers().get(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                Log2.info(TAG,"getMessageInfo onCompleted!");
            }

            @Override
            public void onError(Throwable throwable) {
                Log2.infoWithThrowable(TAG,"getMessageInfo onError!", throwable);
            }

            @Override
            public void onNext(Object o) {
                handleMessage((String) o);
            }

            public void handleMessage(String msg) {
                // A null first entry is dropped, so the callback never receives null.
                if (msg == null) {
                    Log2.info(TAG,"数据为空，返回");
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
