/*
 * Runs a callback about 600 ms later without blocking the caller: a one-item stream sleeps on
 * RxJava's io scheduler, then the callback fires on the scheduler from
 * MainThreadScheduler.mainThread().
 */
package com.brirevan.i3launcher;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class DelayedTask {

    public interface Callback2 {
        void onDone();
    }

    public static void runAfterDelay(final Callback2 callback) {
        if (callback == null) {
            return;
        }
        Observable.just(true)
                .map(new Func1<Boolean, Object>() {
                    @Override
                    public Object call(Boolean check) {
                        try {
                            // An interruption cuts the wait short but still lets the callback run,
                            // since the map returns normally.
                            Thread.sleep(600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    // An error skips the callback without any log.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        callback.onDone();
                    }
                });
    }

}
