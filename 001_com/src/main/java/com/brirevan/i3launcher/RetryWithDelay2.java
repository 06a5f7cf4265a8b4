/*
 * Retry policy shaped for RxJava retryWhen. Each error from the source becomes a timer of
 * delayMillis, and the timer's emission resubscribes. Once more than maxRetries errors have been
 * seen, the error is passed on instead.
 */
package com.brirevan.i3launcher;

import rx.functions.Func1;
import rx.Observable;
import java.util.concurrent.TimeUnit;

public class RetryWithDelay2 implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts errors over the life of this object and is never reset, so each chain that should get
     * the full number of retries needs a new instance.
     */
    private int retryCount;

    public RetryWithDelay2(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }


    @Override
    public Observable<?> call(Observable<? extends Throwable> inputObservable) {
        return inputObservable
                .flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // With maxRetries 3, errors one to three each wait delayMillis and retry;
                        // the fourth is re-emitted as the final error.
                        if (++retryCount <= maxRetries) {
                            return Observable.timer(
                                    delayMillis, TimeUnit.MILLISECONDS);

                        }

                        return Observable.error(throwable);
                    }
                });
    }
}
