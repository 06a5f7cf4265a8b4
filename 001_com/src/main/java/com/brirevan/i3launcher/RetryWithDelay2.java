package com.brirevan.i3launcher;

import java.util.concurrent.TimeUnit;

/**
 * retryCount lives on the instance and is never reset. One instance allows maxRetries delayed
 * retries in total across every stream it is attached to. With 3, the fourth error passes through.
 */
public class RetryWithDelay2 implements ilj<ikd<? extends Throwable>, ikd<?>> {
    private final int maxRetries;
    private final int delayMillis;
    private int retryCount;

    public RetryWithDelay2(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }


    @Override
    public ikd<?> call(ikd<? extends Throwable> inputObservable) {
        return inputObservable
                .m(new ilj<Throwable, ikd<?>>() {
                    @Override
                    public ikd<?> call(Throwable throwable) {
                        if (++retryCount <= maxRetries) {
                            return ikd.b(
                                    delayMillis, TimeUnit.MILLISECONDS);

                        }

                        return ikd.a(throwable);
                    }
                });
    }
}
