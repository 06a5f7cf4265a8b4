/*
 * Serves as an RxJava retryWhen handler. Each error from the source becomes either a timer of
 * retryDelayMillis, whose emission resubscribes the source, or the same error once maxRetries
 * retries are used up.
 */
package com.brirevan.initservice.system;

import rx.functions.Func1;
import rx.Observable;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements
        Func1<Observable<? extends Throwable>, Observable<?>> {
    /**
     * 最大重试次数
     */
    private final int maxRetries;
    /**
     * 每次重试时间间隔
     */
    private final int retryDelayMillis;
    /**
     * 重试请求次数
     */
    private int retryCount;

    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> call(final Observable<? extends Throwable> notificationObservable) {
        return notificationObservable.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(final Throwable throwable) {
                // retryCount belongs to the instance and is never reset, so one instance shared by
                // several subscriptions counts their retries together. With maxRetries 2, errors
                // one and two each wait and retry, and the third error passes through, for three
                // attempts in all.
                if (++retryCount <= maxRetries) {
                    // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed).
                    return Observable.timer(retryDelayMillis,
                            TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                return Observable.error(throwable);
            }
        });
    }
}
